/*
 * Builds an output device description from one XML file, once, in the constructor: root attributes
 * go into fields, each Param element's attributes into a flat map and each Feature element into a
 * list, and the Param getters then only look up that map. String getters return the raw text or a
 * fixed default, number getters parse it as a float, and visibility getters test it for "true".
 * The load flags and the RIP parameter are run-time state changed only through their setters,
 * while saveCurrentInstance and loadSavedInstance copy everything else to and from a .ser file.
 */
package cn.com.galvovex.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An output device as its XML description gives it: a root element Device with the attributes
 * Name, Driver (default Name.drv), Protocol, Diapi (true or false) and SerialNumber, holding Param
 * elements (attribute Name, and any of Default, Visible, X and Y) and Feature elements (Name and
 * Default). Each getter reads one Param: getDefaultColorMode() the Default of ColorMode,
 * isMarginVisible() the Visible of Margin, getDefaultMarginX() the X of Margin. Kept in the .ser
 * cache by Java serialization, without its run-time state.
 */
public class DriverDevice implements OutputDeviceUIInterface, Serializable
{
	/**
	 * Existing .ser files carry this number; changing it makes loadSavedInstance fail on them with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceName;

	private String driverName;

	private String protocolName = "";

	private boolean diapiDriver;

	private String serialNumber = "";

	/**
	 * Not transient, so a device read back from a .ser file keeps the value its constructor found.
	 */
	private boolean loadURL;

	// "ParamName.Attribute" to the attribute's value.
	private final Map values = new HashMap();

	private final LinkedList features = new LinkedList();

	/**
	 * Transient, as are instanceCreated and ripParam: a device read back by loadSavedInstance
	 * starts with false, false and null however it was saved.
	 */
	private transient boolean loaded;

	private transient boolean instanceCreated;

	private transient RipParameter ripParam;

	/**
	 * Reads the XML description; isLoadURL() is false when it could not be read or has no Name.
	 */
	public DriverDevice(String xmlPath)
	{
		// Any parse or I/O error lands in the catch below; fields set before the failure keep
		// their values, so a missing file leaves deviceName and driverName null and protocolName
		// and serialNumber empty.
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath))
					.getDocumentElement();
			deviceName = root.getAttribute("Name");
			// The DOM getAttribute returns an empty string for an absent attribute, hence the
			// length test: Name="Plate" with no Driver gives "Plate.drv".
			driverName = root.getAttribute("Driver").length() > 0 ? root.getAttribute("Driver") : deviceName + ".drv";
			protocolName = root.getAttribute("Protocol");
			diapiDriver = "true".equalsIgnoreCase(root.getAttribute("Diapi"));
			serialNumber = root.getAttribute("SerialNumber");
			// Only direct children of the root are scanned; Param or Feature elements nested
			// deeper are ignored.
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				if (node instanceof Element && node.getNodeName().equals("Param"))
				{
					String name = ((Element) node).getAttribute("Name");
					NamedNodeMap attributes = node.getAttributes();
					for (int j = 0; j < attributes.getLength(); j++)
					{
						// Every attribute is stored, Name too: a Param with Name="Margin"
						// Visible="true" X="5" gives Margin.Name=Margin, Margin.Visible=true and
						// Margin.X=5. A later Param with the same Name overwrites matching keys
						// and keeps the others.
						values.put(name + "." + attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
					}
				}
				else if (node instanceof Element && node.getNodeName().equals("Feature"))
				{
					// Features keep document order; a Feature without Default gets an empty
					// default value.
					features.add(new Feature(((Element) node).getAttribute("Name"), ((Element) node)
							.getAttribute("Default")));
				}
			}
			// A readable file whose root isn't Device, or that has no Name, still fills the fields
			// but reports not loaded.
			loadURL = root.getNodeName().equals("Device") && deviceName.length() > 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			loadURL = false;
		}
	}

	private String getValue(String key)
	{
		return (String) values.get(key);
	}

	/**
	 * A key missing from the map gives the default; a key present with an empty value gives the
	 * empty string.
	 */
	private String getValue(String key, String defaultValue)
	{
		String value = getValue(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Missing keys read as 0; a present value that is not a float, including an empty one such as
	 * X="", throws NumberFormatException to the caller.
	 */
	private float getNumber(String key)
	{
		return Float.parseFloat(getValue(key, "0"));
	}

	public boolean isLoadURL()
	{
		return loadURL;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getDriverName()
	{
		return driverName;
	}

	public String getProtocolName()
	{
		return protocolName;
	}

	public boolean isDiapiDriver()
	{
		return diapiDriver;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public LinkedList getFeature()
	{
		return features;
	}

	/**
	 * "0" when the XML gives none.
	 */
	public String getDefaultNegativeMode()
	{
		return getValue("NegativeMode.Default", "0");
	}

	/**
	 * "1", normal polarity, when the XML gives none.
	 */
	public String getNegativePolarity()
	{
		return getValue("NegativePolarity.Default", "1");
	}

	/**
	 * "0" when the XML gives none.
	 */
	public String getDefaultMirrorMode()
	{
		return getValue("MirrorMode.Default", "0");
	}

	/**
	 * "1", normal polarity, when the XML gives none.
	 */
	public String getMirrorPolarity()
	{
		return getValue("MirrorPolarity.Default", "1");
	}

	/**
	 * "1" when the XML gives none, as for a device that doesn't show the choice.
	 */
	public String getDefaultMediaDirectMode()
	{
		return getValue("MediaDirectMode.Default", "1");
	}

	/**
	 * A new InputSlot on each call, holding "0" when the XML gives no InputSlot Default.
	 */
	public InputSlot getDefaultInputSlot()
	{
		return new InputSlot(getValue("InputSlot.Default", "0"));
	}

	public ControlMode getDefaultControlMode()
	{
		return new ControlMode(getValue("ControlMode.Default", "0"));
	}

	public PunchParam getDefaultPunchMode()
	{
		// Each of Default, X and Y reads as 0 when absent; the Default is cut to an int, so "2.7"
		// gives 2.
		return new PunchParam((int) getNumber("Punch.Default"), getNumber("Punch.X"), getNumber("Punch.Y"));
	}

	public String getDefaultSpotColor()
	{
		// Returns null, not a default, when the XML has no SpotColor Default; the same holds for
		// the other plain String getters below.
		return getValue("SpotColor.Default");
	}

	public String getDefaultPlaneMode()
	{
		return getValue("PlaneMode.Default");
	}

	public String getDefaultColorMode()
	{
		return getValue("ColorMode.Default");
	}

	public String getDefaultPageAssembleMode()
	{
		return getValue("PageAssembleMode.Default");
	}

	public String getDefaultScreenDotType()
	{
		return getValue("ScreenDotType.Default");
	}

	public float getMaxMediaSizeX()
	{
		return getNumber("MaxMediaSize.X");
	}

	public float getMaxMediaSizeY()
	{
		return getNumber("MaxMediaSize.Y");
	}

	public String getDefaultResolution()
	{
		return getValue("Resolution.Default");
	}

	public float getDefaultResolutionX()
	{
		return getNumber("Resolution.X");
	}

	public float getDefaultResolutionY()
	{
		return getNumber("Resolution.Y");
	}

	public boolean isInputSlotVisible()
	{
		// Only "true" in any letter case counts; a missing Visible, "1" or "yes" all give false,
		// and the other visibility getters test the same way.
		return "true".equalsIgnoreCase(getValue("InputSlot.Visible"));
	}

	public boolean isMarginVisible()
	{
		return "true".equalsIgnoreCase(getValue("Margin.Visible"));
	}

	public float getDefaultMarginX()
	{
		return getNumber("Margin.X");
	}

	public float getDefaultMarginY()
	{
		return getNumber("Margin.Y");
	}

	public boolean isAlignmentVisible()
	{
		return "true".equalsIgnoreCase(getValue("Alignment.Visible"));
	}

	public String getDefaultAlignment()
	{
		return getValue("Alignment.Default");
	}

	public boolean isPaddingModeVisible()
	{
		return "true".equalsIgnoreCase(getValue("PaddingMode.Visible"));
	}

	public String getDefaultPaddingMode()
	{
		return getValue("PaddingMode.Default");
	}

	public boolean isMediaTypeVisible()
	{
		return "true".equalsIgnoreCase(getValue("MediaType.Visible"));
	}

	public String getDefaultMediaType()
	{
		return getValue("MediaType.Default");
	}

	public boolean isMediaDirectModeVisible()
	{
		return "true".equalsIgnoreCase(getValue("MediaDirectMode.Visible"));
	}

	public boolean isMediaLoadModeVisible()
	{
		return "true".equalsIgnoreCase(getValue("MediaLoadMode.Visible"));
	}

	public String getDefaultMediaLoadMode()
	{
		return getValue("MediaLoadMode.Default");
	}

	public boolean isMediaUnloadModeVisible()
	{
		return "true".equalsIgnoreCase(getValue("MediaUnloadMode.Visible"));
	}

	public String getDefaultMediaUnloadMode()
	{
		return getValue("MediaUnloadMode.Default");
	}

	public boolean isMediaCutModeVisible()
	{
		return "true".equalsIgnoreCase(getValue("MediaCutMode.Visible"));
	}

	public String getDefaultMediaCutMode()
	{
		return getValue("MediaCutMode.Default");
	}

	public boolean isControlVisible()
	{
		return "true".equalsIgnoreCase(getValue("ControlMode.Visible"));
	}

	public boolean isPunchVisible()
	{
		return "true".equalsIgnoreCase(getValue("Punch.Visible"));
	}

	public boolean isExposureParamVisible()
	{
		return "true".equalsIgnoreCase(getValue("Exposure.Visible"));
	}

	public float getDefaultExposure()
	{
		return getNumber("Exposure.Default");
	}

	public boolean isFocusVisible()
	{
		return "true".equalsIgnoreCase(getValue("Focus.Visible"));
	}

	public float getDefaultFocus()
	{
		return getNumber("Focus.Default");
	}

	public boolean isFilterVisible()
	{
		return "true".equalsIgnoreCase(getValue("Filter.Visible"));
	}

	public int getDefaultFilter()
	{
		// Parsed as a float and cut toward zero: "3.9" gives 3.
		return (int) getNumber("Filter.Default");
	}

	public boolean isBiasVisible()
	{
		return "true".equalsIgnoreCase(getValue("Bias.Visible"));
	}

	public float getDefaultBias()
	{
		return getNumber("Bias.Default");
	}

	public int getDefaultFileCompressMode()
	{
		return (int) getNumber("FileCompressMode.Default");
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	public boolean isInstanceCreated()
	{
		return instanceCreated;
	}

	public void setInstanceCreated(boolean instanceCreated)
	{
		this.instanceCreated = instanceCreated;
	}

	public void setRipParam(RipParameter ripParam)
	{
		this.ripParam = ripParam;
	}

	public static void saveCurrentInstance(DriverDevice device, String path) throws IOException
	{
		// Creating the output stream replaces any file already at path.
		ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(path));
		try
		{
			output.writeObject(device);
		}
		finally
		{
			// Closed even when writeObject throws, so the file may then hold partial data.
			output.close();
		}
	}

	public static DriverDevice loadSavedInstance(String path) throws IOException, ClassNotFoundException
	{
		ObjectInputStream input = new ObjectInputStream(new FileInputStream(path));
		try
		{
			// Throws ClassCastException when the file holds some other serialized object.
			return (DriverDevice) input.readObject();
		}
		finally
		{
			input.close();
		}
	}

	/**
	 * A device's default input slot.
	 */
	public static class InputSlot
	{
		/**
		 * Kept as the raw text from the XML, not parsed.
		 */
		private final String inputSlotNumber;

		/**
		 * Package-private, so only classes in this package, here getDefaultInputSlot, create one;
		 * ControlMode is made the same way.
		 */
		InputSlot(String inputSlotNumber)
		{
			this.inputSlotNumber = inputSlotNumber;
		}

		public String getInputSlotNumber()
		{
			return inputSlotNumber;
		}
	}

	/**
	 * A device's default control (cutting) mode.
	 */
	public static class ControlMode
	{
		private final String value;

		ControlMode(String value)
		{
			this.value = value;
		}

		/**
		 * The ControlMode Default text, "0" when the XML gives none.
		 */
		public String getValue()
		{
			return value;
		}
	}
}
