/*
 * Shows one page of general information at a time, read from the general_info table by
 * page_number. The next and previous buttons move infoNumber between 1 and 18 and hide themselves
 * at either end. Each page change calls getTextFromDB, which opens the database, reads the row's
 * content and title, strips HTML tags, fills the toolbar title and body text, and closes the
 * database again.
 */
package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.bralavex.wildedibles.lite.Database.DBAdapter;

public class InformationActivity extends Activity{

    // textView to display information text
    private TextView generalInfoTextView;
    private String generalInfoText; // general information text

    private String infoTitle; // information title string

    private Toolbar toolbar;
    private TextView toolbarText;

    private Button nextInfo;
    private Button prevInfo;

    // integer value corresponding to particular information page displayed to user
    private int infoNumber;

    // information page constants
    private final int FIRST_INFO_PAGE = 1;
    private final int LAST_INFO_PAGE = 18;

    // string value appended after the general information text
    private String severalNewlines = "\n\n\n";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity);

        generalInfoTextView = (TextView)findViewById(R.id.general_info_textview);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarText = (TextView)findViewById(R.id.info_title);

        nextInfo = (Button)findViewById(R.id.next_info);
        nextInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making previous visible before the bound check means it reappears after any
                // forward click, including one made on the last page.
                prevInfo.setVisibility(View.VISIBLE);
                if(infoNumber < LAST_INFO_PAGE){
                    infoNumber++;
                    // Reaching the last page hides next so it cannot go further. For example,
                    // moving from 17 to 18 hides the button.
                    if(infoNumber == LAST_INFO_PAGE) {
                        nextInfo.setVisibility(View.INVISIBLE);
                    }
                    getTextFromDB();
                }
            }
        });


        // prevInfo is assigned after nextInfo's listener is registered. This works because that
        // listener only reads prevInfo when clicked, which is after onCreate has finished.
        prevInfo = (Button)findViewById(R.id.previous_info);
        prevInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextInfo.setVisibility(View.VISIBLE);
                if(infoNumber > FIRST_INFO_PAGE){
                    infoNumber--;
                    if(infoNumber == FIRST_INFO_PAGE) {
                        prevInfo.setVisibility(View.INVISIBLE);
                    }
                    getTextFromDB();
                }
            }
        });

        // This must run after the views are looked up, because getTextFromDB writes into
        // toolbarText and generalInfoTextView.
        infoNumber = FIRST_INFO_PAGE;
        getTextFromDB();
    }

    /**
     * get general information text and title and display them
     **/
    private void getTextFromDB(){

        // A new adapter is created, opened and closed on every page load, so no connection is held
        // between clicks.
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.createDatabase();
        dbAdapter.open();

        // infoNumber is an int kept within 1..18, so the query becomes, for example, "... WHERE
        // page_number = 5".
        String selectStatement = "SELECT * FROM general_info WHERE page_number = " + infoNumber;

        Cursor infoCursor = dbAdapter.getData(selectStatement);

        // fill in general information text
        if (infoCursor.moveToFirst()) {
            // Only the first matching row is used. If no row matches, both fields keep the
            // previous page's values (null on the first load), and those values are displayed
            // again.
            generalInfoText = infoCursor.getString(infoCursor.getColumnIndex("content"));
            generalInfoText = Utils.removeHTMLTags(generalInfoText);

            infoTitle = infoCursor.getString(infoCursor.getColumnIndex("title"));
            infoTitle = Utils.removeHTMLTags(infoTitle);

        }
        infoCursor.close();


        toolbarText.setText(infoTitle);
        // The appended newlines leave blank space below the text.
        generalInfoTextView.setText(generalInfoText + severalNewlines);

        dbAdapter.close();
    }
}
