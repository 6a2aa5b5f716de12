/*
 * Drives the app under Robolectric's native graphics the way a user would, then dumps what the
 * main menu shows. The launcher is built and its text is clicked, and the main menu is built from
 * the intent that click recorded. The first dialog is accepted and the next one declined. The
 * menu's visible texts are then printed and its window is saved as a PNG under target. answer
 * idles the main looper after each click, so the second dialog exists before it is read.
 */
package obtebex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program on the host as a user would: the launcher screen, a tap on its text, the
 * licence and what's-new dialogs, then prints the main menu and saves a picture of it.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Screens.device();
		// Registering the provider under its authority lets content resolver calls to that
		// authority reach it during the run.
		Robolectric.setupContentProvider(obtebex.host.CalendarProvider.class, obtebex.host.CalendarProvider.AUTHORITY);
		main launcher = Robolectric.buildActivity(main.class).setup().get();
		launcher.findViewById(R.id.click).performClick();
		// The click only records the intent in the shadow, so the main menu has to be built from
		// it by hand to get the same extras.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		answer((AlertDialog) ShadowDialog.getShownDialogs().get(0), DialogInterface.BUTTON_POSITIVE);
		answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		View screen = menu.getWindow().getDecorView();
		print(screen);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/mainmenu.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the main menu: " + file.getAbsolutePath());
	}

	private static void answer(AlertDialog dialog, int button) {
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " -> " + dialog.getButton(button).getText());
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Walks the tree depth first and prints only TextViews that are shown, which includes button
	 * labels; hidden subtrees are still visited but fail isShown.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("Main menu: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
