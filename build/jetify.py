#!/usr/bin/env python3
"""Rewrites old Android support-library names to their AndroidX names in the constant pools of class
files (what Gradle's Jetifier does for AARs that were built against the support library, e.g.
SmartRefreshLayout). usage: jetify.py DIR  (every .class under DIR, rewritten in place)"""
import os
import struct
import sys

MAP = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
]
SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}


def patch(data):
    if data[:4] != b"\xca\xfe\xba\xbe":
        return data, False
    count = struct.unpack(">H", data[8:10])[0]
    out, i, k, changed = bytearray(data[:10]), 10, 1, False
    while k < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            raw = data[i + 3:i + 3 + length]
            text = raw.decode("utf-8", "surrogatepass")
            new = text
            if "android/support/" in text:
                for old, real in MAP:
                    new = new.replace(old, real)
            if new != text:
                changed = True
                raw = new.encode("utf-8", "surrogatepass")
            out += bytes([1]) + struct.pack(">H", len(raw)) + raw
            i += 3 + length
        else:
            size = SIZES[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                k += 1
        k += 1
    out += data[i:]
    return bytes(out), changed


for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if name.endswith(".class"):
            path = os.path.join(root, name)
            with open(path, "rb") as f:
                data, changed = patch(f.read())
            if changed:
                with open(path, "wb") as f:
                    f.write(data)
