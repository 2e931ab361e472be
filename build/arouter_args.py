#!/usr/bin/env python3
"""Lists what the ARouter annotation processor is run over: each compiled app class that carries
@Route/@Autowired/@Interceptor, as its Java source file when there is one (the processor's interceptor
check only holds for classes read from source), else by class name (Kotlin classes).
usage: arouter_args.py CLASSES_DIR SOURCES_DIR PATTERN[,PATTERN...]"""
import fnmatch
import os
import sys

classes, sources, patterns = sys.argv[1], sys.argv[2], sys.argv[3].split(',')
marker = (b"arouter/facade/annotation/Route;", b"arouter/facade/annotation/Autowired;", b"arouter/facade/annotation/Interceptor;")
args = set()
for root, _, files in os.walk(classes):
    for name in files:
        if not name.endswith(".class"):
            continue
        rel = os.path.relpath(os.path.join(root, name), classes).replace(os.sep, "/")
        if not any(fnmatch.fnmatch(rel, p.strip()) for p in patterns):
            continue
        with open(os.path.join(root, name), "rb") as f:
            data = f.read()
        if not any(m in data for m in marker):
            continue
        outer = rel[:-len(".class")].split("$")[0]
        source = os.path.join(sources, outer + ".java")
        args.add(source if os.path.exists(source) else rel[:-len(".class")].replace("/", ".").replace("$", "."))
print(" ".join(sorted(args)))
