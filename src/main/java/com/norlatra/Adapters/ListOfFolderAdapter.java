/*
 * Abstract list adapter that also acts as a click listener and gives subclasses one shared
 * resource-id constant.
 */
package com.norlatra.Adapters;

import android.view.View;
import android.widget.BaseAdapter;

import com.norlatra.R;

public abstract class ListOfFolderAdapter extends BaseAdapter implements View.OnClickListener {

    public static final int TAG_FOLDER_ID = R.id.TextViewEmpty;

}
