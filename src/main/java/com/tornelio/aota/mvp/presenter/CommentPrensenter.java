/*
 * Declares requests for apps, comments, likes and users. Lookups go by app name, numeric app or
 * user id, or a string user id, and the rest add apps, users, comments and likes, delete comments
 * by app id, or modify user info.
 */
package com.tornelio.aota.mvp.presenter;

public interface CommentPrensenter {

    void getAppByName(String appName);
    void getCommentByApp(int appId);
    void getLikeByApp(int appId);
    void getMyLikeInApp(int userId,int appId);
    void getMyCommentInApp(int userId, int appId);
    void getMyComment(int userId);
    void getMyLike(int userId);
    void getUserInffo(String userId);

    void deleComment(int appId);
    void addComment( int appId, int userId, String data);
    void addLike(int appId, int userId);
    void addApp(String appName, String packName, String iconUrl);
    void addUser(String userName, String userId, String userEmail, String pass);
    void modifyUserInfo(int id, String userName, String userAccount, String userEmail, String userPass);


}
