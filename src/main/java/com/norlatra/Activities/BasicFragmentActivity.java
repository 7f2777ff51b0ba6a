/*
 * Base for activities that show one fragment of type T inside R.id.fragment_container. Subclasses
 * supply the fragment and its tag. On create, a fragment already registered under that tag is
 * reused, for example one the framework restored. Otherwise createFragment builds a new one, which
 * is added under the tag so a later lookup finds it.
 */
package com.norlatra.Activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norlatra.R;

public abstract class BasicFragmentActivity<T extends Fragment>  extends BasicsActivity {

	protected T mCurrentFragment;

	public abstract T createFragment();

	public abstract String fragmentTag();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.custom_statusbar_gray_bg_color));
		// The tag lookup keeps a restored fragment from being added a second time.
		Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag());

		if (fragment == null) {
			mCurrentFragment = createFragment();
		} else {
			mCurrentFragment = (T) fragment;
		}
		if (fragment == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_container, mCurrentFragment, fragmentTag()).commit();
		}
	}
}
