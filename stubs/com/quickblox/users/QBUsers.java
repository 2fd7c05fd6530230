// Stand-in for the QuickBlox SDK (not available here): the user accounts of the in-memory chat
// server, shared by every client in the process.
package com.quickblox.users;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class QBUsers {
    /**
     * Accounts live in this static list and are gone with the process, while QuickBlox keeps them
     * on its server.
     */
    private static final List<QBUser> users = new ArrayList<>();

    public static synchronized QBUser signUp(QBUser user) throws QBResponseException {
        for (QBUser u : users) {
            if (u.getLogin().equals(user.getLogin())) {
                throw new QBResponseException("login has already been taken");
            }
        }
        QBUser created = new QBUser(user.getLogin(), user.getPassword());
        created.setId(users.size() + 1);
        users.add(created);
        return created;
    }

    public static synchronized QBUser signIn(QBUser user) throws QBResponseException {
        QBUser found = getUserByLogin(user.getLogin());
        if (!found.getPassword().equals(user.getPassword())) {
            throw new QBResponseException("Unauthorized");
        }
        return found;
    }

    public static synchronized QBUser getUser(int id) throws QBResponseException {
        if (id < 1 || id > users.size()) {
            throw new QBResponseException("Entity you are looking for was not found");
        }
        return users.get(id - 1);
    }

    public static synchronized QBUser getUserByLogin(String login) throws QBResponseException {
        for (QBUser u : users) {
            if (u.getLogin().equals(login)) {
                return u;
            }
        }
        throw new QBResponseException("Entity you are looking for was not found");
    }
}
