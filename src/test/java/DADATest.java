/*
 * Tests run a single DADA sketch through its stages in a fixed order, so each test relies on the
 * state the previous one left behind. The static sketch and the sorti flag are shared by all
 * tests. attend polls a condition every 50 ms until a deadline, and relache posts a left mouse
 * release at 0,0.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.event.MouseEvent;

// Un seul sketch, lancé comme le lance le programme, pour ses étapes dans leur ordre :
// démarrage et titre, clic, spectacle, fin.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DADATest {
	static volatile boolean sorti;
	static DADA sketch;

	@BeforeAll
	static void lance() {
		sketch = new DADA() {
			// Overriding exitActual records that the sketch asked to exit, so test 4 can observe
			// it without the sketch actually shutting down.
			public void exitActual() {
				sorti = true;
			}
		};
		PApplet.runSketch(new String[] { "DADA" }, sketch);
		// More than three frames drawn means setup has finished loading the images, sound and font
		// checked in test 1.
		attend(() -> sketch.frameCount > 3, 30);
	}

	static void attend(BooleanSupplier condition, int secondes) {
		// The long multiply turns 30 seconds into 30000 ms without int overflow.
		long fin = System.currentTimeMillis() + secondes * 1000L;
		while (!condition.getAsBoolean()) {
			// The assertion fails the calling test once the deadline passes.
			assertTrue(System.currentTimeMillis() < fin, "délai dépassé");
			sketch.delay(50);
		}
	}

	static void relache() {
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.RELEASE, 0, 0, 0, PApplet.LEFT, 1));
	}

	@Test
	@Order(1)
	void demarreSurLeTitre() {
		assertEquals(34, sketch.listeObj.size());
		for (Object o : sketch.listeObj) {
			assertTrue(((DADA.Textes) o).img.width > 0);
		}
		assertNotNull(sketch.in);
		assertTrue(sketch.player.length() > 0);
		assertEquals(sketch.width, sketch.fond.width);
		assertNotNull(sketch.police);
		assertTrue(sketch.premiere);
	}

	@Test
	@Order(2)
	void leClicLanceLePoemeUneFois() {
		// sans boucle, l'événement passe tout de suite et draw() ne voit pas la pause
		sketch.noLoop();
		sketch.delay(500); // le draw() en cours se termine
		relache();
		// The first release leaves the title screen and starts playback; the second, while paused,
		// must not restart it.
		assertFalse(sketch.premiere);
		assertTrue(sketch.player.isPlaying());
		sketch.player.pause();
		relache();
		assertFalse(sketch.player.isPlaying());
		// Playback and the draw loop are restored for the following tests.
		sketch.player.play();
		sketch.loop();
	}

	@Test
	@Order(3)
	void leSpectacleSuitLaPlatine() throws Exception {
		// 1000 Hz, 1000 périodes par seconde : la boucle est sans raccord
		byte[] son = new byte[2 * 44100];
		for (int i = 0; i < 44100; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
			// The low byte comes first, matching the little-endian format declared below.
			son[2 * i] = (byte) s;
			son[2 * i + 1] = (byte) (s >> 8);
		}
		Clip clip = AudioSystem.getClip();
		clip.open(new AudioFormat(44100, 16, 1, true, false), son, 0, son.length);
		clip.loop(Clip.LOOP_CONTINUOUSLY);
		try {
			// The tolerance is 44100/2048, about 21.5 Hz; finally closes the clip even if the wait
			// fails.
			attend(() -> Math.abs(sketch.frequency - 1000) <= 44100f / 2048, 10);
		} finally {
			clip.close();
		}

		DADA.Textes t = sketch.new Textes(0, 0, 0, sketch.tableauIm[0], 2, 1, 0, 0, 1);
		t.deplace(1000, 1000);
		assertEquals(sketch.width - t.img.width * 1.5f, t.posX);
		assertEquals(sketch.height - t.img.height * 2, t.posY);
		t.limite();
		// At the bottom-right limit, limite flips speedX from 2 to -2.
		assertEquals(-2, t.speedX);
		t.deplace(-1000, -1000);
		assertEquals(0, t.posX);
		assertEquals(0, t.posY);
		t.limite();
		assertEquals(2, t.speedX);
		assertEquals(-1, t.speedY);
	}

	@Test
	@Order(4)
	void sortQuandLePoemeEstJoue() {
		// Cueing 300 ms before the end lets the poem finish within the 10 s wait.
		sketch.player.cue(sketch.player.length() - 300);
		attend(() -> sorti, 10);
	}
}
