/*
 * Shows a grid of images for one of five sections: recent, popular, featured, search results or a
 * category. onCreate reads the section number from the arguments and starts the matching
 * asynchronous request. Each success callback turns the response into image URLs and names,
 * appends the URLs to the adapter and appends the names to mNames in the same order. onCreateView
 * binds the grid to that adapter, and a tap sends every URL and name, plus the tapped position, to
 * DetailActivity. For sections other than search and category, the end of a touch slides the
 * activity's toolbar and tabs away or back.
 */
package com.sysatix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.sysatix.app.R;
import com.sysatix.app.rest.ApiService;
import com.sysatix.app.rest.SysatixClient;
import com.sysatix.app.rest.model.Image;
import com.sysatix.app.rest.model.ImageArray;
import com.sysatix.app.rest.model.Post;
import com.sysatix.app.ui.activities.DetailActivity;
import com.sysatix.app.ui.adapters.GridAdapter;
import com.sysatix.app.ui.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GridFragment extends Fragment implements ObservableScrollViewCallbacks {
    private static final String ARG_SECTION = "section_number";
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_SEARCH_QUERY = "search_query";

    private static final int HEADER_HIDE_ANIM_DURATION = 300;

    /**
     * Section number read from the arguments; it chooses the loader in onCreate and whether scroll
     * callbacks are attached in onCreateView.
     */
    private int mSection;
    private GridAdapter mAdapter;
    /**
     * Kept parallel to the adapter's items: every URL added to the adapter gets its name added
     * here at the same index, and the detail screen pairs them by index.
     */
    private List<String> mNames;

    /**
     * Only section 3 reads the query and only section 4 reads the category, so other sections
     * ignore whatever is passed for them.
     */
    public static GridFragment newInstance(int sectionNumber, String category, String query) {
        GridFragment fragment = new GridFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION, sectionNumber);
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_SEARCH_QUERY, query);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNames = new ArrayList<>();
        mAdapter = new GridAdapter(getActivity());
        // Loading starts here, before any view exists, so the adapter must already be created for
        // callbacks to fill. A section number outside 0 to 4 loads nothing and leaves the grid
        // empty.
        mSection = getArguments().getInt(ARG_SECTION);

        switch (mSection) {
            case 0:
                loadRecent();
                break;
            case 1:
                loadPopular();
                break;
            case 2:
                loadFeatured();
                break;
            case 3:
                search(getArguments().getString(ARG_SEARCH_QUERY));
                break;
            case 4:
                // Turn the category title into its slug form
                String category = getArguments()
                        .getString(ARG_CATEGORY).toLowerCase().replace(" ", "-").replace("/", "");
                // For example, "Cars / Trucks" becomes "cars / trucks", then "cars-/-trucks", then
                // "cars--trucks" once the slash is removed.
                loadFromCategory(category);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        ObservableGridView gv = rootView.findViewById(R.id.grid_view);
        gv.setAdapter(mAdapter);

        // Search and category grids keep the header fixed, because no scroll callbacks are
        // attached for them.
        if (mSection != 3 && mSection != 4) {
            gv.setScrollViewCallbacks(this);
        }

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                
                // Copies every adapter item into an array so that the whole list can travel in the
                // intent.
                String[] urls = new String[mAdapter.getCount()];
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    urls[i] = (String) mAdapter.getItem(i);
                }

                // Relies on mNames holding exactly one name per adapter item, at the same index.
                String[] names = new String[mNames.size()];
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    names[i] = mNames.get(i);
                }

                // The tapped position indexes both arrays, so the detail screen can open on the
                // chosen image.
                intent.putExtra("image_id", position);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_names", names);

                // The new screen scales up from the tapped cell, starting at its top-left corner
                // and covering its full width and height.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());

                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        });

        return rootView;
    }

    private void loadRecent() {
        ApiService service = new SysatixClient().getApiService();

        // Recent and featured results arrive wrapped in an ImageArray, so they share
        // mImageArrayCallback.
        service.getRecent(mImageArrayCallback);
    }

    private void loadPopular() {
        ApiService service = new SysatixClient().getApiService();

        // Popular results come as a plain list of Image, which needs the separate list callback.
        service.getPopular(mImagesCallback);
    }

    private void loadFeatured() {
        ApiService service = new SysatixClient().getApiService();

        service.getFeatured(mImageArrayCallback);
    }

    private void search(String query) {
        ApiService service = new SysatixClient().getApiService();

        // Search and category results are posts whose image sits inside HTML content, so both go
        // through handleResponse.
        service.search(query, new Callback<List<Post>>() {
            @Override
            public void success(List<Post> posts, Response response) {
                handleResponse(posts, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged, and the grid keeps whatever it already shows.
                error.printStackTrace();
            }
        });
    }

    private void loadFromCategory(String category) {
        ApiService service = new SysatixClient().getApiService();

        service.getByCategory(category, new Callback<List<Post>>() {
            @Override
            public void success(List<Post> posts, Response response) {
                handleResponse(posts, response);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    private void handleResponse(List<Post> posts, Response response) {
        // Only a 200 status adds items; any other status is dropped without notice.
        if (response.getStatus() == 200) {
            List<String> urls = new ArrayList<>();

            for (Post post : posts) {
                String url = getImagePath(post);

                // Posts without an image add neither a URL nor a name.
                if (url != null) {
                    urls.add(url);
                    mNames.add(post.getName());
                }
            }

            // Items are appended to what the adapter already holds, never replacing it.
            mAdapter.addAll(urls);
            mAdapter.notifyDataSetChanged();
        }
    }

    // Takes the first image found in the post's HTML content
    private static String getImagePath(Post p) {
        Document d = Jsoup.parse(p.getContent());
        // When the content has no img element, this is null and the method returns null, which
        // makes handleResponse skip the post.
        Element image = d.select("img").first();

        return image != null ? image.absUrl("src") : null;
    }

    /**
     * Handles the popular list, following the same status check and URL/name pairing as
     * handleResponse.
     */
    private Callback<List<Image>> mImagesCallback = new Callback<List<Image>>() {
        @Override
        public void success(List<Image> images, Response response) {
            if (response.getStatus() == 200) {
                List<String> urls = new ArrayList<>();

                for (Image img : images) {
                    String url = img.getImageUrl();

                    // Images without a URL are skipped together with their name, which keeps
                    // mNames aligned with the adapter.
                    if (url != null) {
                        urls.add(url);
                        mNames.add(img.getName());
                    }
                }

                mAdapter.addAll(urls);
                mAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            error.printStackTrace();
        }
    };

    /**
     * Unwraps the ImageArray and then applies the same filtering and pairing as the list callback.
     */
    private Callback<ImageArray> mImageArrayCallback = new Callback<ImageArray>() {
        @Override
        public void success(ImageArray images, Response response) {
            if (response.getStatus() == 200) {
                List<String> urls = new ArrayList<>();

                for (Image img : images.getImages()) {
                    String url = img.getImageUrl();

                    if (url != null) {
                        urls.add(url);
                        mNames.add(img.getName());
                    }
                }

                mAdapter.addAll(urls);
                mAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            error.printStackTrace();
        }
    };

    /**
     * Per-pixel scroll changes are ignored; only the end of a touch moves the header.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Both views are looked up in the host activity on every call, so its layout must contain
        // both ids.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        SlidingTabLayout tabs = getActivity().findViewById(R.id.sliding_tabs);

        // Hide the toolbar and tabs when scrolling up, show them again when scrolling down
        if (scrollState == ScrollState.UP) {
            // Shifting up by the toolbar's bottom edge moves it fully off screen; for example, a
            // bottom of 168 px gives a translation of -168. The tabs shift by the same distance,
            // so they stay directly under the toolbar, but only the toolbar fades.
            toolbar.animate().translationY(-toolbar.getBottom()).alpha(0).setDuration(HEADER_HIDE_ANIM_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
            tabs.animate().translationY(-toolbar.getBottom()).setDuration(HEADER_HIDE_ANIM_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
        } else if (scrollState == ScrollState.DOWN) {
            // A translation of 0 with alpha 1 restores the layout position. Other scroll states,
            // such as STOP, leave the header where it is.
            toolbar.animate().translationY(0).alpha(1).setDuration(HEADER_HIDE_ANIM_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
            tabs.animate().translationY(0).setDuration(HEADER_HIDE_ANIM_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }
}
