package fr.quanenix.finances.cp.xemelios.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;
import fr.quanenix.finances.cp.xemelios.common.config.BlankModel;
import fr.quanenix.finances.cp.xemelios.common.config.TextModel;
import fr.quanenix.finances.cp.xemelios.controls.models.ControlModel;
import fr.quanenix.finances.cp.xemelios.controls.models.ControlsModel;
import fr.quanenix.finances.cp.xemelios.controls.models.DocumentControlModel;
import fr.quanenix.finances.cp.xemelios.controls.models.InputModel;
import fr.quanenix.finances.cp.xemelios.controls.models.MessageModel;
import fr.quanenix.finances.cp.xemelios.controls.models.OptionModel;
import fr.quanenix.finances.cp.xemelios.controls.models.ParamModel;
import fr.quanenix.finances.cp.xemelios.controls.models.RefIdModel;
import fr.quanenix.finances.cp.xemelios.controls.models.RegleModel;
import fr.quanenix.finances.cp.xemelios.controls.models.SelectModel;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class ControlParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String xml) throws Exception {
		File ret = tmp.newFile();
		try (FileWriter out = new FileWriter(ret)) {
			out.write(xml);
		}
		return ret;
	}

	private static List<Class> classes(XmlMarshalModel model) {
		List<Class> ret = new ArrayList<Class>();
		for (XmlMarshalModel child : model.getChildren()) {
			ret.add(child.getClass());
		}
		return ret;
	}

	@Test
	public void everyMappedNameGivesItsModel() throws Exception {
		XmlMarshalModel root = new ControlParser().parse(write(
			"<controls><control id=\"C1\"><document><refId>r</refId></document>"
			+ "<message-echec>Montant<br/><ul><li>x</li></ul></message-echec>"
			+ "<param><valeur> 12 </valeur><libelle/><id/><sort/></param>"
			+ "<regle-fonctionnelle/><input/><select><option/></select><blank/></control></controls>"));
		assertTrue(root instanceof ControlsModel);
		XmlMarshalModel control = root.getChildren().get(0);
		assertTrue(control instanceof ControlModel);
		assertEquals("C1", control.getAttribute("id"));
		assertEquals(Arrays.asList(DocumentControlModel.class, MessageModel.class, ParamModel.class,
			RegleModel.class, InputModel.class, SelectModel.class, BlankModel.class), classes(control));
		List<XmlMarshalModel> parts = control.getChildren();
		assertEquals(Arrays.asList(RefIdModel.class), classes(parts.get(0)));
		assertEquals(Arrays.asList(TextModel.class, TextModel.class), classes(parts.get(1)));
		assertEquals(Arrays.asList(TextModel.class), classes(parts.get(1).getChildren().get(1)));
		assertEquals(Arrays.asList(TextModel.class, TextModel.class, TextModel.class, TextModel.class),
			classes(parts.get(2)));
		assertEquals("12", parts.get(2).getChildren().get(0).getText());
		assertEquals(Arrays.asList(OptionModel.class), classes(parts.get(5)));
	}

	@Test
	public void unmappedElementIsAnError() throws Exception {
		try {
			new ControlParser().parse(write("<controls><inconnu/></controls>"));
			fail();
		} catch (SAXException saxEx) {
			assertTrue(saxEx.getMessage(), saxEx.getMessage().contains("inconnu"));
		}
	}
}
