package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import net.bralavex.wildedibles.lite.Network.Connectivity;
import net.bralavex.wildedibles.lite.Network.DownloadService;

/**
 * Asks whether to download the high-res images and, if accepted, starts the download service.
 */
public class SettingsActivity extends Activity {

	private Button declineDownload, acceptDownload;
	/**
	 * These flags are never reset, so a yes given once keeps its check passing on later presses
	 * while the activity lives.
	 */
	private boolean downloadOverMobile, downloadAgain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		declineDownload = (Button)findViewById(R.id.no_download);
		acceptDownload = (Button)findViewById(R.id.yes_download);
		acceptDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks short-circuit in order, so an offline device sees no dialogs. The
				// dialogs' show() returns at once, so a yes tapped there sets its flag and presses
				// this button again, and the checks go on past that dialog.
				if (checkIfConnected() && checkIfOnWifi() && checkIfAlreadyDownloaded()){
					downloadZips();
					Toast.makeText(SettingsActivity.this, "Images will download in the background. You'll be notified when they're all finished.", Toast.LENGTH_LONG).show();
					// set the shared preference so that high res images are loaded
					SharedPreferences prefs = getSharedPreferences("net.bralavex.wildedibles.lite", MODE_PRIVATE);
					// The preference and Utils.hasHighRes are set as soon as the service starts,
					// not when the download completes.
					prefs.edit().putBoolean(Utils.HAS_PICS, true).apply();
					Utils.hasHighRes = true;
					finish();
				}
			}
		});
		declineDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// checks to make sure the user is connected to a network
	public boolean checkIfConnected() {
		// if there is no network connection, show a toast and return false
		if (!Connectivity.isConnected(this)) {
			Toast.makeText(this, "You must be connected to a network, preferably wifi, to download the files", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	// checks to make sure the user wants to download high res files over the mobile network
	public boolean checkIfOnWifi() {
		if (!downloadOverMobile && !Connectivity.isConnectedWifi(this)) {
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to download 1.2 GB over your mobile network?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadOverMobile = true;
							dialog.dismiss();
							acceptDownload.performClick();
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {
			// On wifi no confirmation is needed.
			downloadOverMobile = true;
		}
		return downloadOverMobile;
	}

	// checks to make sure the user is not trying to download the file again
	public boolean checkIfAlreadyDownloaded() {
		if (!downloadAgain && Utils.hasHighRes) {
			new AlertDialog.Builder(this)
					.setMessage("You've already downloaded the image files -- only redownload if they've been removed from their location on the SD card.")
					.setPositiveButton("OK, download", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadAgain = true;
							dialog.dismiss();
							acceptDownload.performClick();
						}
					})
					.setNegativeButton("Nevermind", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {
			downloadAgain = true;
		}
		return downloadAgain;
	}

	public void downloadZips() {
		Intent intent = new Intent(this, DownloadService.class);
		// DownloadService does the download in the background. This activity finishes right after
		// starting it.
		startService(intent);
	}
}
