/*
 * Keeps one list of fragments per tab name, with the top fragment at the end, all in one
 * container. switchTab hides the current top and shows the other tab's top, or adds its root the
 * first time. push and pop change only the current tab. Every change commits at once and then
 * tells the new top, if it is a MainFragment, why it appeared. Until the first switchTab,
 * currentTab is "" and the current stack is empty.
 */
package com.ElneZa.MemberSuite.TabStacker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stack of fragments per menu tab, shown in one container. Fragments under the top stay
 * added but hidden, so their state survives until they are shown again.
 */
public class TabStacker {

    public enum PresentReason {NEW_FRAGMENT, BACK, POP, RESTORING_STACK}

    private final FragmentManager manager;
    private final int containerId;
    /**
     * The insertion-ordered map keeps tabs in first-use order, and a tab's stack is never removed
     * once created.
     */
    private final Map<String, ArrayList<Fragment>> stacks = new LinkedHashMap<>();
    private String currentTab = "";

    public TabStacker(FragmentManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
    }

    public String getCurrentTabName() {
        return currentTab;
    }

    private ArrayList<Fragment> current() {
        ArrayList<Fragment> stack = stacks.get(currentTab);
        // A fresh empty list is returned for an unknown tab and is not stored, so anything added
        // to it is lost. switchTab therefore stores the list before adding the root.
        return stack == null ? new ArrayList<>() : stack;
    }

    public int getCurrentTabSize() {
        return current().size();
    }

    public Fragment getCurrentTopFragment() {
        ArrayList<Fragment> stack = current();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Shows the tab's stack, starting it with root when the tab has none yet.
     */
    public void switchTab(String tab, Fragment root) {
        FragmentTransaction tx = manager.beginTransaction();
        Fragment top = getCurrentTopFragment();
        if (top != null)
            tx.hide(top);
        currentTab = tab;
        // A tab seen before keeps its stack, and root is ignored.
        boolean restoring = stacks.containsKey(tab);
        if (!restoring) {
            stacks.put(tab, new ArrayList<>());
            current().add(root);
            tx.add(containerId, root);
        } else
            tx.show(getCurrentTopFragment());
        // Committing immediately makes the manager and the stack agree before presented runs.
        tx.commitNowAllowingStateLoss();
        presented(restoring ? PresentReason.RESTORING_STACK : PresentReason.NEW_FRAGMENT);
    }

    public void push(Fragment fragment) {
        FragmentTransaction tx = manager.beginTransaction();
        Fragment top = getCurrentTopFragment();
        if (top != null)
            tx.hide(top);
        current().add(fragment);
        tx.add(containerId, fragment).commitNowAllowingStateLoss();
        presented(PresentReason.NEW_FRAGMENT);
    }

    /**
     * Removes count fragments from the top of the current tab, never its root.
     */
    public void pop(int count, boolean notify) {
        ArrayList<Fragment> stack = current();
        // A stack of zero or one fragments is left alone and no notice is sent, so the root is
        // never removed.
        if (stack.size() < 2)
            return;
        FragmentTransaction tx = manager.beginTransaction();
        // The loop stops at the root. For example, size 4 with count 5 removes 3 fragments.
        for (int i = 0; i < count && stack.size() > 1; i++)
            tx.remove(stack.remove(stack.size() - 1));
        tx.show(getCurrentTopFragment()).commitNowAllowingStateLoss();
        if (notify)
            presented(PresentReason.BACK);
    }

    public void popToTop(boolean notify) {
        // size − 1 pops down to the root. With only the root left this is 0, and pop returns
        // early.
        pop(getCurrentTabSize() - 1, notify);
    }

    private void presented(PresentReason reason) {
        Fragment top = getCurrentTopFragment();
        // A top fragment that is not a MainFragment gets no notice.
        if (top instanceof MainFragment)
            ((MainFragment) top).onTabFragmentPresented(reason);
    }
}
