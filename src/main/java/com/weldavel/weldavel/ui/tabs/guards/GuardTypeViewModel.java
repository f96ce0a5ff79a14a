/*
 * A ViewModel holding a single public boolean flag, isFromChildren.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.arch.lifecycle.ViewModel;

@SuppressWarnings({"unused","CanBeFinal"})
public class GuardTypeViewModel extends ViewModel {
  public boolean isFromChildren;
}
