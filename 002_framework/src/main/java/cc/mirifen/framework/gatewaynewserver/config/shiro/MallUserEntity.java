/*
 * Read-only holder of a user's id, name and nick. It has no setters and no constructor with
 * arguments, so its fields can only be filled through reflection.
 */
package cc.mirifen.framework.gatewaynewserver.config.shiro;

/**
 * 登录用户，取自会话中的用户 Map（userId、userName、userNick）
 */
public class MallUserEntity {

    private String userId;
    private String userName;
    private String userNick;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNick() {
        return userNick;
    }
}
