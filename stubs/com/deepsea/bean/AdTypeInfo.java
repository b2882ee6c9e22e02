// Stand-in for the channel SDK's ad request (outside code, see README).
package com.deepsea.bean;

public class AdTypeInfo {
    private String video;
    private String banner;
    private String insert;

    public void setVideo(String video) {
        this.video = video;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setInsert(String insert) {
        this.insert = insert;
    }

    @Override
    public String toString() {
        return "video=" + video + ",banner=" + banner + ",insert=" + insert;
    }
}
