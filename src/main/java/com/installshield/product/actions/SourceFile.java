package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.FileAttributes;

import java.io.File;

/**
 * <code>SourceFile</code> represents a file in the product media. You can
 * specify a fileName for the path of this file relative to the product media.
 * However, media is <b>not</b> searched for this file--the fileName property
 * simply tells the product bean where to find the file in the media directory.
 * This is useful if you are using product media views, in which case you will
 * have to explicitly refer to a file by it's location from the actual root of
 * the media, rather than the root within the view. <p>
 * 
 * Additionally, you can specify a pattern that will allow you to copy multiple
 * files using globbing. To specify a globbed source file list, make set the
 * pattern field to a globbing pattern, and set the fileName property to the
 * source directory that you wish to search. You can also control what type of
 * expressions are allowed in a pattern by the usingGNUPattern property. <p>
 * <i>Note</i>. If you are using a pattern, the type property must be set to 
 * <code>SourceFile.DIRECTORY_TREE</code>. <p>
 * 
 * @see Copy
 */
public class SourceFile implements PropertyAccessible {

    /**
     * Indicates that the file type is not known.
     */
    public final static int UNKNOWN = 0;

    /**
     * Indicates that the file is a text file.
     */
    public final static int ASCII = 1;
    
    /**
     * Indicates that the file is a binary file.
     */
    public final static int BINARY = 2;

    /**
     * Indicates that the specified file is a single directory. In other words,
     * do not copy the whole directory recursively. Just create the directory
     * and leave it at that.
     */
    public final static int DIRECTORY = 3;

    /**
     * Indicates that the specified file is a directory tree. In other words,
     * copy that entire directory structure, including all subdirectories.
     */
    public final static int DIRECTORY_TREE = 4;

    private String fileName = "";
    /**
     * Null is the default. The single-argument constructors leave it null, and only the
     * two-argument constructor or setPattern assigns one.
     */
    private String pattern = null;
    private boolean usingGNUPattern = false;
    private FileAttributes attributes = null;
    /**
     * Defaults to UNKNOWN. setType accepts only 0 to 4.
     */
    private int type = UNKNOWN;

    /**
     * SourceFile constructor.
     */
    public SourceFile() {
    }
    
    /**
     * SourceFile copy constructor.
     * fileName, pattern, UsingGNUPattern, attributes, and type are reset to the
     * settings associated with the input object.
     *
     * @param other SourceFile to copy.
     */
    public SourceFile(SourceFile other) {
	// Strings and primitives are shared. attributes is cloned so that changes to the copy's
	// FileAttributes leave the original alone. other must not be null.
	this.fileName = other.fileName;
	this.pattern = other.pattern;
	this.usingGNUPattern = other.usingGNUPattern;
	if (other.attributes != null) {
	    this.attributes = (FileAttributes) other.attributes.clone();
	}
	this.type = other.type;
    }

    /**
     * SourceFile constructor using filename parameter.
     * 
     * @param fileName the name of the file.
     */
    public SourceFile(String fileName) {
	// Goes through setFileName so that '/' is converted to the platform separator.
	setFileName(fileName);
    }

    /**
     * SourceFile constructor using glob parameters.
     * 
     * @param fileName the directory to search.
     * @param pattern the globbed pattern to use in searching.
     */
    public SourceFile(String fileName, String pattern) {
	setFileName(fileName);
	// A pattern requires DIRECTORY_TREE, so this constructor sets it. Here fileName names the
	// directory to search.
	setType(DIRECTORY_TREE);
	setPattern(pattern);
    }

    /**
     * Gets the attributes property (a
     * <code>com.installshield.util.FileAttributes</code>
     * object). If this <code>attributes</code> property is set to
     * <code>null</code>, <i>no</i> attributes are associated with the
     * target file and no attributes will be set for the file when it is
     * copied. If it is set to a <code>FileAttributes</code> object, that
     * dictates the file's initial attribute values on its target system. <p>
     * <i>Note.</i> Attributes are not supported for all platforms.
     * 
     * @return the attributes for the file.
     * @exception None
     *
     * @see com.installshield.util.FileAttributes
     */
    public FileAttributes getAttributes() {
	// Returns the stored object itself, so changes made through it affect this SourceFile.
	return attributes;
    }

    /**
     * Gets the fileName property (a <code>String</code> object). This
     * <code>fileName</code> property holds the name of the file referenced
     * by this <code>SourceFile</code>.
     *
     * @return the name of the file.
     * @exception None
     */
    public String getFileName() {
	return fileName;
    }

    /**
     * Gets the pattern property
     * (<code>java.lang.String</code> object).
     *
     * @return the globbing pattern for finding the files to copy.
     * @exception None
     */
    public String getPattern() {
	return pattern;
    }

    /**
     * Gets the type property. This property holds an
     * <code>int</code> flag which indicates the file type.
     * Valid values are:
     * 
     * <ul>
     * <li>UNKNOWN</li>
     * <li>ASCII</li>
     * <li>BINARY</li>
     * <li>DIRECTORY</li>
     * <li>DIRECTORY_TREE</li>
     * </ul>
     * <p>
     * The value of the property must be greater than or equal to 0, and
     * less than or equal to 4. Higher values are errors.
     * 
     * @return the SourceFile type flag.
     */
    public int getType() {
	return type;
    }

    /**
     * Gets GNU pattern property. A flag indicating 
     * what type of globbing pattern is being used.
     * 
     * @return true if GNU pattern style is being used.
     * @exception None
     */
    public boolean isUsingGNUPattern() {
	return usingGNUPattern;
    }

    /**
     * Sets the attributes of the object.
     * <i>Note.</i> Attributes are not supported for all platforms.
     * 
     * @param attribs the attributes.
     * @exception None
     */
    public void setAttributes(FileAttributes attribs) {
	attributes = attribs;
    }

    /**
     * Sets the fileName property. This <code>fileName</code>
     * property holds the name of the file referenced
     * by this <code>SourceFile</code>.
     * 
     * @param fileName the name of the file.
     */
    public void setFileName(String fileName) {

	// Only '/' is converted, and backslashes stay as written. On Windows, "docs/readme.txt"
	// becomes "docs\\readme.txt". Null is stored as given, replacing the empty default.
	if (fileName != null) {
	    fileName = fileName.replace('/', File.separatorChar);
	}
	this.fileName = fileName;
    }

    /**
     * Sets the globbing pattern.
     * 
     * @param pattern the globbing behavior.
     * @exception None
     */
    public void setPattern(String pattern) {
	// The type is neither checked nor changed here. A pattern set through this setter also needs
	// setType(DIRECTORY_TREE).
	this.pattern = pattern;
    }

    /**
     * Sets the file type.
     * Valid values are:
     * 
     * <ul>
     * <li><code>SourceFile.UNKNOWN</code></li>
     * <li><code>SourceFile.ASCII</code></li>
     * <li><code>SourceFile.BINARY</code></li>
     * <li><code>SourceFile.DIRECTORY</code></li>
     * <li><code>SourceFile.DIRECTORY_TREE</code></li>
     * </ul>
     * <p>
     * 
     * @param type
     * @exception java.lang.IllegalArgumentException
     */
    public void setType(int type) 
	    throws IllegalArgumentException {
		
	// The range covers UNKNOWN through DIRECTORY_TREE. Adding a new type constant means raising
	// this bound.
	if (type < UNKNOWN || type > DIRECTORY_TREE) {
	    throw new IllegalArgumentException("type: " + type);
	}
	this.type = type;
    }

    /**
     * Sets the GNU pattern property.
     * 
     * @param gnu true if GNU patterns are being used.
     */
    public void setUsingGNUPattern(boolean gnu) {
	usingGNUPattern = gnu;
    }
}
