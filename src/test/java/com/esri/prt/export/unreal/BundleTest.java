/*
 * Checks the Activator's default instance, the encoder's name, its platform-dependent isRequired
 * flag, its 64×64 fallback icon and its prerequisite link. The steps change process-wide state:
 * System.err, the osgi.os property and the Activator default.
 */
package com.esri.prt.export.unreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class BundleTest
{
	@Test
	public void bundleAndPrerequisiteNotice()
	{
		// System.err is swapped so the warning that getDefault prints before any Activator exists
		// can be captured. It is restored before asserting.
		PrintStream stderr = System.err;
		ByteArrayOutputStream warning = new ByteArrayOutputStream();
		System.setErr(new PrintStream(warning, true));
		Activator early = Activator.getDefault();
		System.setErr(stderr);
		assertTrue(warning.toString().contains("getDefault called before plugin initialization"));
		Activator activator = new Activator();
		assertNotSame(early, activator);
		assertSame(activator, Activator.getDefault());
		assertEquals("com.esri.prt.export.unreal", Activator.ID);

		UnrealPRTEncoder encoder = new UnrealPRTEncoder();
		assertEquals("Unreal Engine", encoder.getName());
		assertFalse(encoder.isRequired());
		// isRequired reads osgi.os on each call. The property is left set to "linux", so later
		// code sees a platform other than Windows.
		System.setProperty("osgi.os", "win32");
		assertTrue(encoder.isRequired());
		System.setProperty("osgi.os", "linux");

		Image icon = encoder.getFallbackImage().createImage();
		assertEquals(64, icon.getBounds().width);
		assertEquals(64, icon.getBounds().height);
		icon.dispose();

		Shell shell = new Shell(Display.getDefault());
		encoder.getCustomInfoConsumer().accept(shell);
		assertTrue(((Link) shell.getChildren()[0]).getText().matches(".*<a>.+</a>.*"));
		shell.dispose();
	}
}
