/*
 * Adds nothing to MainActivity; reminder notifications open it by this class.
 */
package com.ou.wordtree.root;

import com.ou.wordtree.root.main.MainActivity;

public class RootActivity extends MainActivity {
}
