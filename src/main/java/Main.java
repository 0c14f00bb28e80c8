/*
 * MIDlet entry point that builds the game canvas and starts a thread running it as soon as the
 * MIDlet is constructed, then shows the canvas when the platform calls startApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	private Display display = Display.getDisplay(this);
	/**
	 * Field initializers run in order, so the display exists before the canvas receives it.
	 */
	private GameCanvas canvas = new GameCanvas(this, this.display);
	private Thread thread = new Thread(this.canvas);

	public Main() {
		this.thread.start();
	}

	public void startApp() {
		// Properties are read from the descriptor but their values are not used.
		this.getAppProperty("Cnumber");
		this.getAppProperty("Snumber");

		this.getAppProperty("QQGameUrl");
		this.getAppProperty("Tj1Url");
		this.getAppProperty("Tj2Url");
		this.getAppProperty("Tj3Url");
		this.getAppProperty("Tj4Url");
		this.getAppProperty("Tj5Url");
		this.display.setCurrent(this.canvas);
	}

	public final void exitApp() {
		try {
			this.destroyApp(true);
		} catch (Exception e) {
			;
		}

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		this.notifyDestroyed();
	}
}
