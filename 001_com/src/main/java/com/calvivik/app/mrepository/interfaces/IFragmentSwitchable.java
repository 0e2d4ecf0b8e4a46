/*
 * Lets a caller ask its holder to switch to the fragment at a position.
 */
package com.calvivik.app.mrepository.interfaces;

public interface IFragmentSwitchable {
    void switchToFragment(int newPos);
}
