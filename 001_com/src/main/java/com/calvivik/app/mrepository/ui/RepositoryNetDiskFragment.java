/*
 * Declares a Fragment subclass with no members, so it behaves exactly like the platform Fragment.
 */
package com.calvivik.app.mrepository.ui;

import android.app.Fragment;

public class RepositoryNetDiskFragment extends Fragment {

}
