/*
 * Singleton over the stored onlineUsers member list. Some synchronized methods load the list,
 * change it and save it asynchronously. Others work on two held copies: pendingList, which
 * preparePending fills ahead and takePending hands out once, and snapshot, which takeSnapshot
 * opens, updateUser edits and release saves. release needs a prior takeSnapshot.
 */
package unnamed;

public final class OnlineUsersCache implements Lifecycle {

    private static OnlineUsersCache instance = null;

    private ObjectList pendingList;

    private GroupMembers snapshot;

    public static OnlineUsersCache getInstance() {
        OnlineUsersCache onlineUsersCache = instance;
        if (onlineUsersCache == null) {
            onlineUsersCache = new OnlineUsersCache();
            instance = onlineUsersCache;
            // The first creation saves a fresh, unloaded onlineUsers list over the stored one;
            // after clearInstance the next call does this again.
            GroupMembers ou = instance.createOnlineUsers(false);
            ou.saveAsync();
        }
        return instance;
    }

    private synchronized GroupMembers openOnlineUsers() {
        return createOnlineUsers(true);
    }

    /**
     * Only load true reads the stored members; false gives a new object for callers to fill and
     * save.
     */
    private synchronized GroupMembers createOnlineUsers(boolean load) {
        GroupMembers ou = new GroupMembers("onlineUsers");
        if (load) {
            ou.load();
        }
        return ou;
    }

    public final void preparePending() {
        ObjectList pending = takePending();
        this.pendingList = pending;
    }

    /**
     * Returns the prefetched list once and clears it, so the next call reads from storage again.
     */
    public final synchronized ObjectList takePending() {
        if (this.pendingList != null) {
            ObjectList result = this.pendingList;
            this.pendingList = null;
            return result;
        }
        GroupMembers ou = openOnlineUsers();
        ObjectList users = ou.getMembers();
        return users;
    }

    public final synchronized void storePending(ObjectList list) {
        GroupMembers ou = createOnlineUsers(false);
        ou.setMembers(list);
        ou.saveAsync();
    }

    public final synchronized void addUsers(ObjectList list) {
        GroupMembers ou = openOnlineUsers();
        for (int i = 0; i < list.size(); i++) {
            ou.putMember((UserModel) list.get(i));
        }
        ou.saveAsync();
    }

    public final synchronized void takeSnapshot() {
        this.snapshot = openOnlineUsers();
    }

    /**
     * Updates only the first member with a matching id, and only in the snapshot, which nothing
     * writes until release; without a snapshot it does nothing.
     */
    public final synchronized void updateUser(long userId, String name, boolean inlineStatus) {
        if (this.snapshot == null) {
            return;
        }
        for (int i = 0; i < this.snapshot.getMembers().size(); i++) {
            UserModel user = (UserModel) this.snapshot.getMembers().get(i);
            long candidateId = user.getUserId();
            if (userId == candidateId) {
                user.setFullName(name);
                user.setMessengerUser(inlineStatus);
                return;
            }
        }
    }

    public final synchronized void release() {
        this.snapshot.saveAsync();
        this.snapshot = null;
    }

    /**
     * Consumes the pending list as takePending does; returns the whole list if any member lacks a
     * full name, otherwise null, including for an empty list.
     */
    public final synchronized ObjectList findPendingUsers() {
        ObjectList users = takePending();
        if (users == null) {
            return null;
        }
        for (int i = 0; i < users.size(); i++) {
            UserModel user = (UserModel) users.get(i);
            if (!user.hasFullName()) {
                return users;
            }
        }
        return null;
    }

    public final void clearInstance() {
        instance = null;
    }
}
