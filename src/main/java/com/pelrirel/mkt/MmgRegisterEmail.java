package com.pelrirel.mkt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The "Email List" dialog: asks for the user's email address and sends a sign-up mail for it to the
 * studio. It takes the dialog icon as a parameter because it holds no R of its own.
 */
public class MmgRegisterEmail
{
	private static final String STUDIO_EMAIL = "support@studio.example";
	
	public static void ShowRegisterEmailDialog(final Activity cApp, int iconRes)
	{
		// The field is final so the click handler can read the text when Sign Up is pressed.
		final EditText emailTxt = new EditText(cApp);
		emailTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailTxt.setHint("you@example.com");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(cApp);
		builder.setIcon(iconRes);
		builder.setTitle("Email List");
		builder.setMessage("Enter your email address to join our email list.");
		builder.setView(emailTxt);
		builder.setPositiveButton("Sign Up", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				String email = emailTxt.getText().toString().trim();
				if (email.equals(""))
				{
					// The dialog still closes on the positive button, so the user has to open it
					// again to retry. No mail is started.
					Toast.makeText(cApp, "Please enter your email address.", Toast.LENGTH_LONG).show();
				}
				else
				{
					cApp.startActivity(GetRegisterIntent(cApp, email));
				}
			}
		});
		// A null listener only dismisses the dialog.
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
	
	/**
	 * A mail to the studio asking to add the address to the email list.
	 */
	private static Intent GetRegisterIntent(Activity cApp, String email)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// This type asks for mail apps rather than any app that shares text.
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array of addresses, even for a single one.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{STUDIO_EMAIL});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle() + " Email List Android");
		String msg = "Dear Studio Team,\n\nPlease add " + email + " to your email list.\n\n";
		msg += "App: " + cApp.getTitle() + "\n";
		msg += "Package Name: " + cApp.getPackageName() + "\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		return emailIntent;
	}
}//CLASS
