// Stand-in for the host program's API.
package com.esri.prt.clients.ce;

import com.esri.prt.export.FileBasedEncoderExtension;
import com.procedural.cemodel.CEModel;
import com.procedural.cga.CEModelGenerateContext;

import java.util.List;

/**
 * The host's generate run: one export of a selection through an encoder.
 */
public class GenerateJob
{
	private final FileBasedEncoderExtension encoder;
	private final CEModel model;
	private final EncoderOptions options;

	public GenerateJob(FileBasedEncoderExtension encoder, CEModel model, EncoderOptions options)
	{
		this.encoder = encoder;
		this.model = model;
		this.options = options;
	}

	public MegaMap run(List<IDerivable> selection) throws Exception
	{
		EncoderOptionsList optionsList = new EncoderOptionsList();
		optionsList.add(options);
		encoder.generateInit(this, optionsList);
		List<IDerivable> derivables = encoder.getExportDerivables(model, selection);
		CEModelGenerateContext context = encoder.getGenerateContext(model, derivables, options);
		MegaMap megaMap = new MegaMap();
		for (IDerivable derivable : context.getDerivables())
		{
			megaMap.next();
			encoder.visitDerivable(this, megaMap, derivable);
		}
		return megaMap;
	}
}
