package com.esri.prt.export.unreal;

import static org.junit.Assert.assertTrue;

import com.esri.prt.clients.ce.EncoderOptions;
import com.esri.prt.clients.ce.GenerateJob;
import com.esri.prt.export.unreal.example.ExportExample;
import com.procedural.ceexport.AbstractExportContext;
import com.procedural.cemodel.CEModel;
import com.procedural.cemodel.CEModelProvider;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The example's scene and export page, opened as the host opens them.
 */
class ExampleExport
{
	final CEModel model;
	final EncoderOptions options = ExportExample.declareOptions();
	final AbstractExportContext page = new AbstractExportContext();
	final UnrealEncoderExtension extension;

	ExampleExport(File heightmap)
	{
		this(ExportExample.buildScene(heightmap));
	}

	ExampleExport(CEModel model)
	{
		this.model = model;
		CEModelProvider.getDefault().setCurrentModel(model);
		extension = ExportExample.openExportPage(model, options, page);
	}

	/**
	 * Sets a field on the page as a user does; the host then updates the option states.
	 */
	ExampleExport set(String field, Object value)
	{
		assertTrue(field, page.getField(field).trySet(value));
		extension.updateOptionStates(options);
		return this;
	}

	List<Map<String, Object>> run() throws Exception
	{
		return new GenerateJob(extension, model, options).run(ExportExample.selection(model)).getDerivations();
	}
}
