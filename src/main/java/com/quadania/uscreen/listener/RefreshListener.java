/*
 * Callback interface UserManager notifies after income or profile values change.
 */
package com.quadania.uscreen.listener;

public interface RefreshListener {
    void onRefresh();
}
