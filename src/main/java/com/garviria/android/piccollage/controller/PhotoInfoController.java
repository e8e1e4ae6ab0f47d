/*
 * Provides one process-wide controller for an observable list of PhotoInfo items. The holder-class
 * idiom builds the instance lazily, on the first getInstance call.
 */
package com.garviria.android.piccollage.controller;

import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.widget.data.ObservableArrayList;

public class PhotoInfoController extends ObservableListController<PhotoInfo> {
  public static PhotoInfoController getInstance() {
    return InstanceHolder.INSTANCE;
  }
  private PhotoInfoController() {

  }

  @Override
  public ObservableArrayList<PhotoInfo> getList() {
    return super.getList();
  }

  private static class InstanceHolder {
    private static final PhotoInfoController
      INSTANCE = new PhotoInfoController();
  }
}
