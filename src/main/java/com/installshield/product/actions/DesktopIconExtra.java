package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;

public abstract class DesktopIconExtra implements PropertyAccessible {
	
	/**
	 * INSTALLED icons are paths relative to the install location. BUNDLED icons are stored in the
	 * product media at build time and copied out during install.
	 */
	public static final int INSTALLED = 1;
	public static final int BUNDLED = 2;
	
	private int iconFileType = INSTALLED;
	private String iconFile = "";
	private String folderContext = "";
	private String platformSpecificTarget = "";

    /**
     * FolderContext property.
     * 
     * @return String
     */
    public String getFolderContext() {
        return folderContext;
    }

    /**
     * IconFile property.
     * 
     * @return String
     */
    public String getIconFile() {
        return iconFile;
    }

    public int getIconFileType()
    {
	    return(iconFileType);
    }

    /**
     * Returns a string identifying the platform that this extra information
     * object applies to. Subclasses supply it through getPlatformIdImpl.
     */
    protected String getPlatformId()
    {
	    // DesktopIcon compares this value with DesktopService.getPlatformId using equals. An extra
	    // is used only on a platform whose id matches exactly.
	    return(getPlatformIdImpl());
    }

    protected abstract String getPlatformIdImpl(); 

    /**
     * PlatformSpecificTarget property.
     * 
     * @return String
     */
    public String getPlatformSpecificTarget() {
        return platformSpecificTarget;
    }

    /**
     * FolderContext property.
     * 
     * @param String
     */
    public void setFolderContext(String folderContext) {
        this.folderContext = folderContext;
    }

    /**
     * IconFile property.
     * 
     * @param String
     * @exception IllegalArgumentException
     */
    public void setIconFile(String filename) 
    {
	    if(filename == null)
	    {
		    throw new IllegalArgumentException("fileName cannot be null");
	    }
	    
	    this.iconFile = filename;
    }

    public void setIconFileType(int iconFileType)
	    throws IllegalArgumentException
    {
	    // Only INSTALLED and BUNDLED are accepted. DesktopIcon tests for BUNDLED and treats any
	    // other value as installed.
	    if((iconFileType != BUNDLED) && (iconFileType != INSTALLED))
	    {
		    throw new IllegalArgumentException("illegal icon type (" +
			    iconFileType + ")");
	    }
	    
	    this.iconFileType = iconFileType;
    }

    /**
     * PlatformSpecificTarget property.
     * 
     * @param String
     */
    public void setPlatformSpecificTarget(String platformSpecificTarget) {
        this.platformSpecificTarget = platformSpecificTarget;
    }

}
