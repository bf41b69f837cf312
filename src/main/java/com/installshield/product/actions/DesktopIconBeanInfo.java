/*
 * Describes nine DesktopIcon properties to JavaBeans introspection, so tools reading this bean
 * info see only these, each bound to the class's matching getter and setter.
 */
package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DesktopIconBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] descs = new PropertyDescriptor[9];

            // Each descriptor looks up getFolder and setFolder by name; the array index order here
            // is the order callers get back.
            descs[0] = new PropertyDescriptor("folder", DesktopIcon.class);

            descs[1] = new PropertyDescriptor("name", DesktopIcon.class);

            descs[2] = new PropertyDescriptor("target", DesktopIcon.class);

            descs[3] = new PropertyDescriptor("args", DesktopIcon.class);

            descs[4] = new PropertyDescriptor("workingDirectory",
                    DesktopIcon.class);

            descs[5] = new PropertyDescriptor("itemOwner", DesktopIcon.class);

            descs[6] = new PropertyDescriptor("itemGroup", DesktopIcon.class);

            descs[7] = new PropertyDescriptor("folderOwner", DesktopIcon.class);

            descs[8] = new PropertyDescriptor("folderGroup", DesktopIcon.class);

            return descs;
        } catch (IntrospectionException ie) {
            // IntrospectionException arises when a named property lacks its accessor pair; it
            // becomes an unchecked Error so getPropertyDescriptors keeps the inherited signature.
            throw new Error();
        }
    }
}
