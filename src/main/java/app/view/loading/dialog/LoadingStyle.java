package app.view.loading.dialog;

/**
 * Look of the spinner in a LoadingDialog.
 */
public enum LoadingStyle {
    STAR_LOADING
}
