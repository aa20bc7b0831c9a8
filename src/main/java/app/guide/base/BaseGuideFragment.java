package app.guide.base;

import android.app.Fragment;

/**
 * Base of the fragments that follow the life of the screen a guide is shown on.
 */
public class BaseGuideFragment extends Fragment {
}
