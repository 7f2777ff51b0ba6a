/*
 * Passes a click to one of five ManageFoldersActivity handlers chosen by kind: 0 is up, 1 is
 * create folder, 2 is rename and 3 is delete. Any other value, including negatives, runs the new
 * main folder action, and every handler receives the activity and the clicked view.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.ManageFoldersActivity;

public final class FolderButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final ManageFoldersActivity activity;

    public FolderButtonClickListener(ManageFoldersActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ManageFoldersActivity.onUpButtonClick(activity, view);
                break;
            case 1:
                ManageFoldersActivity.onCreateFolderMenuClick(activity, view);
                break;
            case 2:
                ManageFoldersActivity.onRenameMenuClick(activity, view);
                break;
            case 3:
                ManageFoldersActivity.onDeleteMenuClick(activity, view);
                break;
            default:
                ManageFoldersActivity.onNewMainFolderClick(activity, view);
                break;
        }
    }
}
