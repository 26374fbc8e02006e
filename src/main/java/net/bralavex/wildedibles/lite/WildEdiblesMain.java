/*
 * Runs the app's main plant list screen. onCreate sets up the layout, the toolbar and the drawer
 * toggle, then starts a background task that fills the shared static Plant.mainPlantsList from the
 * database. Only when that task finishes do populateListView build the adapter and
 * setNavDrawerFragmentContents wire the drawer, and that order matters because each drawer handler
 * calls the adapter. Each search, region and contributor action works the same way: it computes a
 * list of plants, swaps it into the adapter with setPlantItems and asks the list to redraw.
 * Tapping a row looks up the plant in whatever list the adapter holds at that moment and opens the
 * detail screen with that plant's id.
 */
package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Datamodel.Contributors;
import net.bralavex.wildedibles.lite.Datamodel.GeographicArea;
import net.bralavex.wildedibles.lite.Datamodel.Plant;

/**
 * Main screen. It shows every loaded plant in a list, and a navigation drawer holds the search
 * field, the region and contributor filters, and the information, notes and settings links. The list is filled only after background
 * loading finishes.
 */
public class WildEdiblesMain extends ActionBarActivity
{

    public static final String TAG = "WildEdiblesMain";

    private InputMethodManager imm;
    private ListView plantsList;
    /**
     * Created only in populateListView after loading finishes, so it is null until then and
     * nothing that calls it may run earlier.
     */
    private MainListAdapter adapter;
    private LinearLayout myNotes;
    private LinearLayout settings;
    private LinearLayout generalInfo;
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout mNavDrawerLinearLayout;
    /**
     * The labels of these buttons are rewritten by the two toggle methods to mark the active
     * filter, so these fields must be set in setNavDrawerFragmentContents before either toggle
     * method runs.
     */
    private Button steveBrill;
    private Button chrisNyerges;
    private Button allRegions;
    private Button midwest;
    private Button northeast;
    private Button westCoast;
    private Button south;
    /**
     * Application context that the adapter's getView passes to the thumbnail lookup. It is set
     * before the loading task starts, so it is ready before any row is drawn.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // The splash screen is started on top of this activity, not instead of it, so the layout
        // and the loading below still go ahead while it shows.
        if (!Utils.splashPlayed)
        {
            Intent splash = new Intent(this, SplashActivity.class);
            startActivity(splash);
        }

        plantsList = (ListView) findViewById(R.id.plant_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // only set up the action bar and drawer when the toolbar exists in the layout
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // navigation drawer and hamburger icon
            mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
            mNavDrawerLinearLayout = (LinearLayout) findViewById(R.id.nav_drawer_contents);
            // Every callback of drawerListener is empty, so opening, closing or sliding the drawer
            // triggers no extra work here.
            mDrawerLayout.setDrawerListener(drawerListener);
            // Ties the toolbar's navigation icon to the drawer. onPostCreate,
            // onConfigurationChanged and onOptionsItemSelected all forward to this toggle.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    toolbar, R.string.open_nav, R.string.close_nav);
            // Moves the drawer contents to the end of its parent's child order, so they draw over
            // the other children.
            mNavDrawerLinearLayout.bringToFront();
            // With a transparent scrim, the list behind an open drawer is not dimmed.
            mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

            // imm is set only when the toolbar exists. The search listeners that use it are
            // attached, once the plants have loaded, only when the toolbar exists too.
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        mContext = getApplicationContext();

        // Returns at once. The ListView has no adapter, and so shows nothing, until the background
        // task finishes.
        initializePlantsList();
    }

    /**
     * Attaches a listener to each control in the drawer. In this file it is called only from the
     * loading task's onPostExecute and only when the toolbar exists, because the handlers use
     * adapter, imm and the loaded Plant.mainPlantsList. Calling it a second time would add another
     * TextWatcher to the search field, while the click, focus and editor listeners would simply be
     * replaced.
     */
    public void setNavDrawerFragmentContents()
    {
        ViewGroup drawerContents = (ViewGroup) findViewById(R.id.nav_drawer_contents);
        final EditText searchField = (EditText) drawerContents
                .findViewById(R.id.searchET);

        // Only deletions are handled as the user types. Text is searched only when the keyboard's
        // search action is pressed, in the editor listener below.
        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Example: deleting a selected "oak" gives before 3 and count 0, so the full list
                // returns. Typing the first letter into an empty field gives before 0 and count 1,
                // which leaves the list as it is. A single backspace in "oak" gives before 1 and
                // count 0, so any deletion, not only clearing the field, brings back the full
                // list.
                if (count == 0)
                { // the text has been deleted or removed from searchField
                    if (before > 0)
                    { // if previous character count was greater than 0, get
                        // all plants
                        adapter.setPlantItems(Plant.mainPlantsList);
                        adapter.notifyDataSetChanged();
                        plantsList.invalidate();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        searchField.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    // imm is non-null here because this listener is attached only on the path
                    // where the toolbar exists.
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }

            }

        });

        searchField.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event)
            {
                // Returning false for other actions, or when the field is empty, lets the system
                // apply its default handling for that action.
                boolean handled = false;
                // Pressing search on an empty field leaves the list that is shown unchanged.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        && !searchField.getText().toString().equals(""))
                {
                    // searchPlants builds a new list, so the adapter stops pointing at
                    // Plant.mainPlantsList until All Regions or a deletion in the field resets it.
                    adapter.setPlantItems(searchPlants(searchField.getText()
                            .toString()));
                    adapter.notifyDataSetChanged();
                    plantsList.invalidate();
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });

        // Each region button marks itself, then swaps in its plants. All Regions restores the
        // shared full list itself rather than a filtered one.
        allRegions = (Button) drawerContents.findViewById(R.id.all_regions);
        allRegions.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleRegionButtonHighlight((Button) v);
                adapter.setPlantItems(Plant.mainPlantsList);
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        south = (Button) drawerContents.findViewById(R.id.southwest);
        south.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleRegionButtonHighlight((Button) v);
                adapter.setPlantItems(getPlantsFilteredByRegion("Southwest"));
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        westCoast = (Button) drawerContents.findViewById(R.id.west);
        westCoast.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleRegionButtonHighlight((Button) v);
                adapter.setPlantItems(getPlantsFilteredByRegion("West Coast"));
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        midwest = (Button) drawerContents.findViewById(R.id.midwest);
        midwest.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleRegionButtonHighlight((Button) v);
                adapter.setPlantItems(getPlantsFilteredByRegion("Midwest"));
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        northeast = (Button) drawerContents.findViewById(R.id.northeast);
        northeast.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleRegionButtonHighlight((Button) v);
                adapter.setPlantItems(getPlantsFilteredByRegion("Northeast"));
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        // The information, notes and settings rows only open other screens. They leave the list
        // and the button labels as they are.
        generalInfo = (LinearLayout) drawerContents
                .findViewById(R.id.information);
        generalInfo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchInformationActivity();
            }
        });

        steveBrill = (Button) drawerContents.findViewById(R.id.steve_brill);
        steveBrill.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choosing a contributor also marks All Regions, although the list shown is the
                // contributor's list, not the full one.
                toggleContributorButtonHighlight((Button) v);
                adapter.setPlantItems(getPlantsFilteredByContributor(Utils.STEVE_BRILL));
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        chrisNyerges = (Button) drawerContents.findViewById(R.id.chris_nyerges);
        chrisNyerges.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleContributorButtonHighlight((Button) v);
                adapter.setPlantItems(getPlantsFilteredByContributor(Utils.CHRISTOPHER_NYERGES));
                adapter.notifyDataSetChanged();
                plantsList.invalidate();
            }
        });

        myNotes = (LinearLayout) drawerContents.findViewById(R.id.my_notes);
        myNotes.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchNotepadActivity();
            }
        });

        settings = (LinearLayout) drawerContents.findViewById(R.id.settings);
        settings.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchSettings();
            }
        });
    }

    private void launchSettings()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void launchInformationActivity()
    {
        Intent intent = new Intent(this, InformationActivity.class);
        startActivity(intent);
    }

    private void launchNotepadActivity()
    {
        Intent intent = new Intent(this, NotepadActivity.class);
        startActivity(intent);
    }

    public List<Plant> getPlantsFilteredByContributor(String contributor)
    {
        return Contributors.getContributorPlants(contributor);
    }

    public List<Plant> getPlantsFilteredByRegion(String region)
    {
        return GeographicArea.getFilteredPlants(region);
    }

    /**
     * Marks the chosen contributor by putting " > " in front of its label and gives the other one
     * its plain label. It first calls toggleRegionButtonHighlight with allRegions, so the region
     * labels show All Regions as chosen. Buttons are compared by identity, so if the argument is
     * neither contributor field, both labels end up plain.
     */
    public void toggleContributorButtonHighlight(Button contributor)
    {
        Button[] all_contributors = new Button[]
                { steveBrill, chrisNyerges };
        toggleRegionButtonHighlight(allRegions);
        for (Button button : all_contributors)
        {
            if (button != contributor)
            {
                if (button == steveBrill)
                    button.setText("Jordan Ashby");
                else if (button == chrisNyerges)
                    button.setText("Morgan Tellis");
            } else
            {
                if (button == steveBrill)
                    button.setText(" > Jordan Ashby");
                else if (button == chrisNyerges)
                    button.setText(" > Morgan Tellis");
            }
        }
    }

    /**
     * Applies the same scheme to the five region buttons. Only the button identical to region gets
     * the " > " prefix and the rest get their plain names, so passing any other button leaves all
     * five unmarked.
     */
    public void toggleRegionButtonHighlight(Button region)
    {
        Button[] all_regions = new Button[]
                { allRegions, south, westCoast, midwest, northeast };
        for (Button button : all_regions)
        {
            if (button != region)
            {
                if (button == allRegions)
                    button.setText("All Regions");
                else if (button == south)
                    button.setText("Southwest");
                else if (button == westCoast)
                    button.setText("West Coast");
                else if (button == midwest)
                    button.setText("Midwest");
                else if (button == northeast)
                    button.setText("Northeast");
            } else
            {
                if (button == allRegions)
                    button.setText(" > All Regions");
                else if (button == south)
                    button.setText(" > Southwest");
                else if (button == westCoast)
                    button.setText(" > West Coast");
                else if (button == midwest)
                    button.setText(" > Midwest");
                else if (button == northeast)
                    button.setText(" > Northeast");
            }
        }
    }

    /**
     * Matches the query as a case-insensitive substring against each plant's title, common names
     * and scientific name, and keeps the order of Plant.mainPlantsList. Example: the query "Oak"
     * becomes "oak"; a plant titled "Red Oak" whose common names also contain "oak" is added by
     * the title check, and the common-names check then finds it already present, so it appears
     * once. Because each contains call scans the growing result, the cost rises with the number of
     * matches.
     */
    public List<Plant> searchPlants(String search)
    {
        List<Plant> filteredPlants = new ArrayList<>();

        for (Plant plant : Plant.mainPlantsList)
        {

            if (plant.getTitle().toLowerCase()
                    .contains(search.toLowerCase()) && !filteredPlants.contains(plant))
            {
                filteredPlants.add(plant);
            }

            if (plant.getCommonNames().toLowerCase()
                    .contains(search.toLowerCase())
                    && !filteredPlants.contains(plant))
            {
                filteredPlants.add(plant);
            }

            if (plant.getScientificName().toLowerCase()
                    .contains(search.toLowerCase())
                    && !filteredPlants.contains(plant))
            {
                filteredPlants.add(plant);
            }
        }

        return filteredPlants;
    }

    /**
     * Builds the adapter on the shared Plant.mainPlantsList, so it must run after loading. Calling
     * it again replaces the adapter, and the drawer handlers pick up the new one because they read
     * the field each time they run.
     */
    public void populateListView()
    {
        adapter = new MainListAdapter(this, Plant.mainPlantsList);
        plantsList.setAdapter(adapter);

        plantsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // position indexes the adapter's current list, so after a search or filter it
                // still gives the plant in the row that was tapped.
                Intent detailActivity = new Intent(WildEdiblesMain.this,
                        PlantDetailActivity.class);
                detailActivity.putExtra("plantId", adapter.getPlantItems()
                        .get(position).getPlantId());

                startActivity(detailActivity);
            }
        });
    }

    /**
     * Loads the plant data off the main thread, then builds the list and the drawer on the main
     * thread.
     */
    public void initializePlantsList()
    {

        new AsyncTask<Void, Void, Void>()
        {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute()
            {
                progressDialog = new ProgressDialog(
                        WildEdiblesMain.this);
                progressDialog.setMessage("Loading resources -- please wait!");
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                // Both calls run on the worker thread, one after the other. The list they prepare
                // is read on the main thread only in onPostExecute, after they have returned.
                Plant.initializePlantsList();
                Plant.fillPlantsListFromDB(getApplicationContext());
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // Runs on the main thread once doInBackground returns. The adapter has to exist
                // before the drawer is wired, because each drawer handler calls it.
                populateListView();
                // The drawer's search and filters work on the loaded list, so they are wired
                // only now.
                if (toolbar != null)
                    setNavDrawerFragmentContents();
            }

        }.execute();
    }

    /**
     * Adapter over a list of plants that can be swapped. setPlantItems changes which list
     * getCount, getItem and getView read, and callers then call notifyDataSetChanged so the
     * ListView refreshes. As an inner class it reads mContext from the activity.
     */
    public class MainListAdapter extends BaseAdapter
    {

        private Activity activity;
        private LayoutInflater inflater;
        private List<Plant> plantItems;
        private LinearLayout dictRow;
        private TextView dictLetterTV;

        public MainListAdapter(Activity activity, List<Plant> plantItems)
        {
            this.activity = activity;
            this.plantItems = plantItems;
        }

        public void setPlantItems(List<Plant> plantItems)
        {
            // Keeps the list passed in as is. The callers in this file then call
            // notifyDataSetChanged.
            this.plantItems = plantItems;
        }

        public List<Plant> getPlantItems()
        {
            return plantItems;
        }

        @Override
        public int getCount()
        {
            return plantItems.size();
        }

        @Override
        public Object getItem(int location)
        {
            return plantItems.get(location);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is the row position, not the plant id. Row clicks get the plant id from the
            // list instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // The inflater is fetched when the first row is drawn and reused after that.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int plantId = plantItems.get(position).getPlantId();

            // Recycled rows are reused. The image and all three texts are overwritten below, so
            // nothing from the plant a recycled row showed before remains.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.main_plant_row, null);

            ImageView thumb = (ImageView) convertView
                    .findViewById(R.id.plant_picture);

            // Called each time a row is bound, including when a recycled row is rebound on
            // scrolling.
            thumb.setImageBitmap(plantItems.get(position)
                    .getThumbnailFromDrawable(mContext, plantId));

            TextView title = (TextView) convertView
                    .findViewById(R.id.plant_title_tv);
            title.setText(plantItems.get(position).getTitle());

            TextView sciName = (TextView) convertView
                    .findViewById(R.id.plant_sciname_tv);
            sciName.setText(plantItems.get(position).getScientificName());

            TextView commonNames = (TextView) convertView
                    .findViewById(R.id.common_names_tv);
            commonNames.setText(plantItems.get(position).getCommonNames());

            return convertView;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu resource into the options menu. Returning true lets the menu be shown.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle gets the first chance at the item, so the navigation icon opens and
        // closes the drawer before any other handling.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    private DrawerListener drawerListener = new DrawerListener()
    {
        @Override
        public void onDrawerOpened(View drawerView)
        {
        }

        @Override
        public void onDrawerStateChanged(int newState)
        {
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Once the state has been restored, syncState makes the toggle icon match whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on so the toggle can update itself.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer. Only with the drawer closed does it go on to the
        // default back handling.
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }
}
