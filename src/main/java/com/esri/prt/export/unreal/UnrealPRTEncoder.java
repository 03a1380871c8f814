/*
 * Describes the Unreal encoder to the setup wizard: it is required only on Windows, and a link in
 * its info panel opens a download page for the missing prerequisites. The page comes from the
 * update check's URL map, with a built-in fallback.
 */
package com.esri.prt.export.unreal;

import com.procedural.ceui.I18N;
import com.procedural.ceui.wizards.IRequiredPRTEncoder;
import com.procedural.cityengine.UpdateCheck;

import java.net.URL;
import java.util.function.Consumer;

import org.corebounce.swt.ImageRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class UnrealPRTEncoder implements IRequiredPRTEncoder
{
	private final static String EPICGAMES_LAUNCHER_ITEM_URL_KEY = "url.epicgames.launcher";
	private static final String DEFAULT_EPICGAMES_LAUNCHER_URL = "https://www.unrealengine.com/en-US/download"; // Constants for missing URLs

	public UnrealPRTEncoder()
	{
	}

	@Override
	public boolean isRequired()
	{
		return Platform.getOS().equals(Platform.OS_WIN32);
	}

	@Override
	public Consumer<Composite> getCustomInfoConsumer()
	{
		return comp -> {
			Link prerequisiteLink = new Link(comp, SWT.NONE);
			prerequisiteLink.setText(I18N.MISSING_UNREAL_PREREQUISITES.value());
			prerequisiteLink.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// A missing key yields null, and then the built-in default address is opened.
					URL downloadUrl = (URL) UpdateCheck.getURLs().get(EPICGAMES_LAUNCHER_ITEM_URL_KEY);
					Program.launch((downloadUrl != null) ? downloadUrl.toString() : DEFAULT_EPICGAMES_LAUNCHER_URL);
				}
			});
		};
	}

	@Override
	public ImageDescriptor getFallbackImage()
	{
		// The icon is looked up in this plug-in by its ID.
		return ImageRegistry.getPluginImageDescriptor(Activator.ID, "/icons/ue_64.png");
	}

	@Override
	public String getName()
	{
		return "Unreal Engine";
	}

}
