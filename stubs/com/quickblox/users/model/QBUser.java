// Stand-in for the QuickBlox SDK (not available here): a chat account, login and password, with
// the id the in-memory chat server (QBUsers) gives it on sign up.
package com.quickblox.users.model;

public class QBUser {
    private Integer id;
    private String login;
    private String password;

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
