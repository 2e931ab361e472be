// Stand-in for the Umeng share SDK's web link (com.umeng.socialize.media.UMWeb; not served by any registry).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder();
        if (getTitle() != null) {
            text.append(getTitle()).append('\n');
        }
        if (getDescription() != null) {
            text.append(getDescription()).append('\n');
        }
        return text.append(url).toString();
    }
}
