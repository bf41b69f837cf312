package com.installshield.product;

import com.installshield.wizard.WizardBean;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The base of the actions that a product is made of: each is built into the installer archive,
 * sized, installed and uninstalled.
 */
public class ProductAction extends WizardBean {
    private final Dictionary<String, Object> extendedProperties = new Hashtable<>();
    private ProductTree productTree;

    /**
     * @return the platform extras of the action, by name; never null
     */
    public Dictionary<String, Object> getExtendedProperties() {
        return extendedProperties;
    }

    public ProductTree getProductTree() {
        return productTree;
    }

    public void setProductTree(ProductTree productTree) {
        this.productTree = productTree;
    }

    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) {
    }

    public void uninstall(ProductActionSupport support) {
    }

    public RequiredBytesTable getRequiredBytes() throws ProductException {
        return new RequiredBytesTable();
    }
}
