/*
 * Renders the ball as a 3D model over 2D graphics and keeps its movement vectors and display
 * state. The constructor loads an M3G scene and takes its World when the root object's user ID is
 * 1. It gives the world a background with colour clearing turned off, so the colour buffer is not
 * cleared and what the Graphics already holds stays behind the ball. It also sets the camera and
 * looks up the ball mesh and its texture by user ID. render maps a screen point to a 3D
 * translation and scale, then draws the world into the given Graphics; the state setters change
 * the drawn size or swap the texture image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public final class Ball {
	// position
	public Vector3f position = new Vector3f();
	public Vector3f acceleration = new Vector3f();
	public Vector3f velocity = new Vector3f();

	/**
	 * 0 is normal, 1 is inflated and drawn 1.25 times larger, 2 is deflated and drawn 0.75 times
	 * as large, and 3 is metal and shows the metal texture.
	 */
	private int state = 0;

	/**
	 * True when the ball counts as resting; it changes only through updateGrounded.
	 */
	private boolean grounded;

	private Object3D[] scene = null;
	private World world = null;

	private Graphics3D graphics3D;

	private Mesh ballMesh;
	private Texture2D texture;
	private Image2D normalImage;
	private Image2D metalImage;

	public Ball() {
		SpriteBank.getInstance();

		graphics3D = Graphics3D.getInstance();
		
		System.out.println("-------------------przed");

		try {
			scene = Loader.load("/ball.m3g");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("-------------------blad");
		}
		

		System.out.println("----------------------po");

		if (scene[0].getUserID() == 1) {
			world = (World) scene[0].find(1);
		}

		Background bg = new Background();

		Image img = null;

		try {
			img = Image.createImage("/full_alpha.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		Image2D background = new Image2D(Image2D.RGB, img);

		bg.setImage(background);

		bg.setColorClearEnable(false);

		world.setBackground(bg);

		Camera camera = (Camera) world.find(3);
		// getProjection fills this array with field of view, aspect ratio, near and far plane, so
		// the new 50-degree, 0.75 (240/320) perspective keeps the model's own near and far
		// distances.
		float fovy[] = new float[4];

		camera.getProjection(fovy);

		camera.setPerspective(50.0f, 0.75f, fovy[2], fovy[3]);

		world.setActiveCamera(camera);

		ballMesh = (Mesh) world.find(5);
		texture = (Texture2D) world.find(14);
		
		// Kept so that setNormalState can put back the model's own texture after the metal one.
		normalImage = texture.getImage();
		Image tmp = null;

		try {
			tmp = Image.createImage("/ball2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		metalImage = new Image2D(Image2D.RGBA, tmp);
		texture.setImage(normalImage);
	}

	public final boolean isGrounded() {
		return grounded;
	}


	private boolean locked;

	/**
	 * While locked, updateGrounded reports the ball as not grounded whatever the caller passes.
	 */
	public final void setLocked(boolean state) {
		locked = state;
	}

	public final void updateGrounded(boolean state) {
		if (locked) {
			grounded = false;
			return;
		}
		
		// Below z = -10 the ball counts as grounded regardless of the argument.
		if (position.z < -10f) {
			grounded = true;
		} else {
			grounded = state;
		}
	}

	public final void applyOrientation() {
		// Angle and axis come from static fields of Game, so they are shared rather than kept per
		// ball.
		ballMesh.setOrientation(Game.spinAngle, Game.axisVector.x, Game.axisVector.y, Game.axisVector.z);
	}

	public final String toString() {
		return "Ball{position=" + this.position + '}';
	}

	public final void render(Graphics g, int x, int y) {
		float nx, ny, nz;

		// Maps a 240x320 screen point into scene units: x/24 spans -5 to 5 across the width and y
		// runs from 6 down to -6 over the height. The centre (120, 160) gives nx = -5 + 5 = 0 and
		// ny = 5 - 5 + 0 = 0, the origin.
		ny = 5.0f - y * 0.03125f + (32.0f - 64.0f * (y / 320.0f)) * 0.03125f;
		nx = -5.0f + x * 0.041666668f;

		// Scale grows with depth: z = 0 gives 0.30, inflated 0.375, deflated 0.225; the
		// translation uses half of z.
		nz = 0.30f + position.z * 0.02f;

		if (state == 1) {
			nz *= 1.25f;
		} else if (state == 2) {
			nz *= 0.75f;
		}

		ballMesh.setScale(nz, nz, nz);
		ballMesh.setTranslation(nx, ny, position.z / 2);

		g.setClip(0, 0, 240, 320);

		try {
			graphics3D.bindTarget(g);
			graphics3D.render(world);
		} catch (Throwable th) {
			System.out.println("g:" + (g != null));
			System.out.println("g3d:" + (graphics3D != null));
			System.out.println("myWorld:" + (world != null));

			th.printStackTrace();
		} finally {
			// Runs whether rendering succeeded or threw, so Graphics3D is not left bound to this
			// Graphics.
			graphics3D.releaseTarget();
		}
	}

	public final int getState() {
		return state;
	}

	public final void setNormalState() {
		state = 0;
		// Restores the image saved in the constructor; the inflated and deflated setters change
		// only the scale, so the metal texture stays until this is called.
		texture.setImage(normalImage);
	}

	public final void setMetalState() {
		state = 3;
		texture.setImage(metalImage);
	}

	public final void setInflatedState() {
		state = 1;
	}

	public final void setDeflatedState() {
		state = 2;
	}
}
