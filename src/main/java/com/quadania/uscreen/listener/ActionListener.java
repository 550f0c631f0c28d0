/*
 * Callback interface that UserManager notifies during login and logout.
 */
package com.quadania.uscreen.listener;

public interface ActionListener {
    void onActionChanged();
}
