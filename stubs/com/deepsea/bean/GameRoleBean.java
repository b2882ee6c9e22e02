// Stand-in for the channel SDK's role info (outside code, see README).
package com.deepsea.bean;

public class GameRoleBean {
    private String rolename;
    private String level;
    private String server_id;
    private String server_name;
    private String hasGold;
    private String vip;
    private String roleCreateTime;
    private String sword;
    private String ext;
    private String roleid;
    private String type;

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setHasGold(String hasGold) {
        this.hasGold = hasGold;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "type=" + type + ",roleid=" + roleid + ",rolename=" + rolename + ",level=" + level
                + ",server_id=" + server_id + ",server_name=" + server_name + ",vip=" + vip
                + ",hasGold=" + hasGold + ",sword=" + sword + ",roleCreateTime=" + roleCreateTime + ",ext=" + ext;
    }
}
