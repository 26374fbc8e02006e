/*
 * Edits a single notepad text stored in the my_notes row with rowId 0. onCreate opens one
 * DBAdapter for the activity's lifetime and loads the stored text into the EditText; a TextWatcher
 * then marks any edit as unsaved. The save button, and answering yes on exit, write the text
 * through updateNotepadRow and clear the flag. On back press with unsaved edits the user is asked
 * first; otherwise the adapter's transaction is ended, the adapter is closed and the activity
 * finishes.
 */
package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.bralavex.wildedibles.lite.Database.DBAdapter;

public class NotepadActivity extends Activity{

    private final static String TAG = "NotepadActivity: ";
    private Button saveChanges;
    private EditText editText;

    // flag determines if text has changed
    private boolean textChanged = false;

    /**
     * Stays open from onCreate until the user leaves through onBackPressed; getTextFromDB and
     * saveText both rely on it being open.
     */
    private DBAdapter dbAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notepad_activity);

        dbAdapter = new DBAdapter(this);
        dbAdapter.createDatabase();
        dbAdapter.open();

        editText = (EditText)findViewById(R.id.notepad);

        // The text is set before the watcher is added, so loading the stored text does not mark it
        // as changed.
        editText.setText(getTextFromDB());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit sets the flag, even one that restores the original text; only saveText
                // clears it.
                textChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChanged = true;
            }
        });

        saveChanges = (Button)findViewById(R.id.save_changes);
        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveText();
            }
        });

    }


    @Override
    public void onBackPressed(){

        // if text changed, prompt user to save text, otherwise, exit activity
        if(textChanged) {
            // Both buttons end the transaction and close the adapter if it is open, then finish;
            // only yes saves first.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Save changes before exiting?")
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(dbAdapter.isOpened()){
                                dbAdapter.endTransaction();
                                dbAdapter.close();
                            }
                            finish();
                        }
                    }).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // save text
                    saveText();

                    // close database
                    if(dbAdapter.isOpened()){
                        dbAdapter.endTransaction();
                        dbAdapter.close();
                    }

                    finish();

                }
            });
            dialog.create().show();
        }else{
            // No unsaved edits, so the database is released and the activity exits without asking.
            if(dbAdapter.isOpened()){
                dbAdapter.endTransaction();
                dbAdapter.close();
            }

            finish();
        }

    }

    private String getTextFromDB(){

        // Only the row with rowId 0 is read. If that row is absent, the empty initial value is
        // returned and the notepad starts blank.
        String selectStatement = "SELECT * FROM my_notes where rowId = 0";
        String allText = "";

        Cursor allTextCursor = dbAdapter.getData(selectStatement);

        if (allTextCursor.moveToFirst()) {
            allText += allTextCursor.getString(allTextCursor.getColumnIndex("notepad"));
        }
        allTextCursor.close();

        return allText;

    }

    /**
     * Reached from the save button and from the dialog's yes button. Clearing the flag at the end
     * lets a later back press exit without a prompt.
     */
    private void saveText(){

        // end the open transaction before updating
        if (dbAdapter.isOpened()) {
            dbAdapter.endTransaction();
        }
        // save notepad text
        dbAdapter.updateNotepadRow(editText.getText().toString());

        Toast.makeText(NotepadActivity.this, "Notepad updated!",
                Toast.LENGTH_LONG).show();

        // reset flag
        textChanged = false;
    }
}
