/*
 * Shows one image in a zoomable PhotoView, decoded in the background from the string passed to
 * newInstance. newInstance stores that string under the "url" argument, and onCreate reads it
 * back. onActivityCreated then starts LoadPictureTask with it and shows the progress bar. The task
 * decodes through DemoUtils.getSuitableBitmap off the main thread, and onPostExecute puts either
 * the bitmap or a placeholder icon into the view. Tapping the photo finishes the hosting activity.
 */
package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPictureFragment extends Fragment {

    private String pictureUrl;
    private PhotoView pictureView;
    private ProgressBar progressBar;
    private LoadPictureTask loadPictureTask;

    /**
     * Create a new instance of ShowPictureFragment, providing "imageUrl"
     * as an argument.
     */
    public static ShowPictureFragment newInstance(String imageUrl) {
        // Passing the value through the argument bundle keeps it when the system re-creates the
        // fragment, which a constructor parameter would not.
        ShowPictureFragment f = new ShowPictureFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no argument bundle, pictureUrl stays null, and the task then returns null and shows
        // the placeholder image.
        pictureUrl = getArguments() != null?getArguments().getString("url"):null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_show_picture, container, false);
        pictureView = (PhotoView) v.findViewById(R.id.image);
        pictureView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any tap on the photo closes the whole activity, not only this fragment.
                ShowPictureFragment.this.getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task starts here, after onCreateView, so pictureView and progressBar already exist
        // when onPostExecute runs.
        loadPictureTask = new LoadPictureTask(this.getActivity());
        loadPictureTask.execute(pictureUrl);
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    private class LoadPictureTask extends SuperAsyncTask<Bitmap> {

        public LoadPictureTask(Context context) {
            super(context);
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // A null or empty path returns null without decoding, which leads to the placeholder.
            if (TextUtils.isEmpty(params[0])) {
                return null;
            } else {
                String path = params[0];
                if (TextUtils.isEmpty(path)) {
                    return null;
                } else {
                    return DemoUtils.getSuitableBitmap(params[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // A null result hides the spinner and shows a placeholder image. An exception while
                // setting the image leaves the spinner visible.
                if (result != null) {
                    if (pictureView != null) {
                        pictureView.setImageBitmap(result);
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    } else {
                        // With no view to fill, only the spinner is hidden.
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }

                } else {
                    if (pictureView != null) pictureView.setImageResource(android.R.drawable.ic_menu_report_image);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
               
            }
        }
    }

}
