/*
 * Declares an empty support Fragment with no view, state or callbacks of its own.
 */
package itmo.riyou.com.fragment;

import android.support.v4.app.Fragment;

public class SetingTagFragment extends Fragment {
	
	}
