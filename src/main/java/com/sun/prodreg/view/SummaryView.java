/*
 * Shows a component's summary as seven caption and value label pairs in a GridBagLayout panel. The
 * constructor calls createUI once, which builds every label, places the pairs row by row and fills
 * the values from desc. Later calls to setDescription or showComponent only reset the value
 * labels' text through fillLabels; the layout is never rebuilt. fillLabels calls setText on the
 * value label fields, so createUI must create those labels before any fill happens.
 */
package com.sun.prodreg.view;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.core.ProdregException;
import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.util.Utils;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

//:
//: Summary View    Implements the summary pane for the product registry
//:                 manager.
//:
public class
SummaryView
    extends Panel
    implements ComponentView {
    
    //:
    //: member:  desc           - component description to show summary for.
    //:
    private ComponentDescription desc;

    // labels
    private Label name;
    private Label version;
    private Label location;
    private Label size;
    private Label installedOn;
    private Label installedFrom;
    private Label vendor;
        
    //:
    //: method:  create UI
    //: param:   (none)
    //:
    private void
        createUI()
        throws ProdregException {
        // Labels are 2 points smaller

        Font fontP = 
            new Font("Dialog", Font.PLAIN, 10);
        // Captions use the 10-point plain font and values use the 12-point plain font, applied
        // below.
        Font fontSP = 
           new Font("Dialog", Font.PLAIN, 12);
        Font fontB = 
            new Font("Dialog", Font.BOLD, 14);

        this.setLayout(new GridBagLayout());

        // Caption cells keep their natural size and are right-aligned. The gridwidth is left at
        // its default of one cell, so each caption takes the first cell of its row.
        GridBagConstraints constraints0_1_0 = new GridBagConstraints();
        constraints0_1_0.fill = GridBagConstraints.NONE;
        constraints0_1_0.anchor = GridBagConstraints.EAST;
        // REMAINDER ends the row after each value label. A weightx of 1 gives the value column all
        // spare horizontal width, and fill BOTH stretches the label into it.
        GridBagConstraints constraintsRem_1_G = new GridBagConstraints();
        constraintsRem_1_G.fill = GridBagConstraints.BOTH;
        constraintsRem_1_G.anchor = GridBagConstraints.WEST;
        constraintsRem_1_G.gridwidth = GridBagConstraints.REMAINDER;
        constraintsRem_1_G.weightx = 1;

        // Caption texts come from Localizer.resolve on resource-key strings, so the displayed
        // wording depends on the loaded resources.
        Label nameL =         new Label(
                Localizer.resolve("<L ProdRegResources.Title>: "));
        Label versionL =      new Label(
                Localizer.resolve("<L ProdRegResources.Version>: "));
        Label locationL =     new Label(
                Localizer.resolve("<L ProdRegResources.Location>: "));
        Label sizeL =         new Label(
                Localizer.resolve("<L ProdRegResources.CurrentSize>: "));
        Label installedOnL =  new Label(
                Localizer.resolve("<L ProdRegResources.InstalledOn>: "));
        Label installedFromL = new Label(
                Localizer.resolve("<L ProdRegResources.InstalledFrom>: "));
        Label vendorL =       new Label(
                Localizer.resolve("<L ProdRegResources.Vendor>: "));

        nameL.setFont(fontP);
        versionL.setFont(fontP);
        locationL.setFont(fontP);
        sizeL.setFont(fontP);
        installedOnL.setFont(fontP);
        installedFromL.setFont(fontP);
        vendorL.setFont(fontP);

        // Value labels start empty and are kept as fields, so fillLabels can later change their
        // text in place.
        name =         new Label("");
        version =      new Label("");
        location =     new Label("");
        size =         new Label("");
        installedOn =  new Label("");
        installedFrom =new Label("");
        vendor =       new Label("");

        // The constructor does not set desc before createUI runs, so it is still null here and
        // every value label is filled with an empty string.
        fillLabels(desc);

        name.setFont(fontSP);
        version.setFont(fontSP);
        location.setFont(fontSP);
        size.setFont(fontSP);
        installedOn.setFont(fontSP);
        installedFrom.setFont(fontSP);
        vendor.setFont(fontSP);
        

        // layout GUI elements
        this.add(nameL, constraints0_1_0);
        // Each caption and value pair forms one row because the value closes the row, so the order
        // of these add calls sets the order of rows on screen.
        this.add(name,  constraintsRem_1_G);
        this.add(versionL, constraints0_1_0);
        this.add(version,  constraintsRem_1_G);
        this.add(locationL, constraints0_1_0);
        this.add(location,  constraintsRem_1_G);
        this.add(sizeL, constraints0_1_0);
        this.add(size,  constraintsRem_1_G);
        this.add(installedOnL, constraints0_1_0);
        this.add(installedOn,  constraintsRem_1_G);
        this.add(installedFromL, constraints0_1_0);
        this.add(installedFrom,  constraintsRem_1_G);
        this.add(vendorL, constraints0_1_0);
        this.add(vendor,  constraintsRem_1_G);
        
    }
    
    //:
    //: method: Fill Labels
    //: params: component
    //:
    private void
        fillLabels(ComponentDescription d) {
            // Every string starts as empty. A null description therefore blanks all seven labels,
            // and each null result below is replaced by "" before setText is called.
            String nameS = "";
            String versionS = "";
            String locationS = "";
            String sizeS = "";
            String installedOnS = "";
            String installedFromS = "";
            String vendorS = "";
            if (d != null) {
                nameS = Utils.getDisplayName(d);
                if (nameS == null) nameS = "";
                
                versionS = d.getVersion();
                if (versionS == null) versionS = "";

                locationS = d.getLocation();
                if (locationS == null) locationS = "";

                // Size and install source come from the description's generic data under the keys
                // "installdiskspace" and "source", not from dedicated getters.
                sizeS = d.getData("installdiskspace");
                if (sizeS == null) sizeS = "";

                if (installedOnS == null) {
                    installedOnS = "";
                }
                
                installedFromS = d.getData("source");
                if (installedFromS == null) installedFromS = "";
                
                vendorS = d.getVendor();
                if (vendorS == null) vendorS = "";
            }
            name.setText(nameS);
            version.setText(versionS);
            location.setText(locationS);
            size.setText(sizeS);
            installedOn.setText(installedOnS);
            installedFrom.setText(installedFromS);
            vendor.setText(vendorS);
    }
        
    //:
    //: method:    get Description
    //: return:    ?            - description being shown.
    //:
    public ComponentDescription
        getDescription() {
        return desc;
    }
    
    //:
    //: method:  set Description
    //: param:   d              - component to show view for.
    //: return:  ( none )
    //:
    public void
        setDescription(ComponentDescription d) {
        // The labels are refilled on every call, even when d is the same object that is already
        // shown.
        desc = d;
        fillLabels(d);
    }

    //:
    //: interface: Component View Implementation
    //: method:    show Component
    //: param:     d            - component to show view for.
    //:
    public void
        showComponent(ComponentDescription d) {
        // validate lays out the panel now with the new texts. The following invalidate then marks
        // it for another layout pass the next time a container validates it.
        setDescription(d);
        validate();
        invalidate();
    }

    //:
    //: method: Summary View
    //: param:  ( none )
    //:
    public
        SummaryView() {
        
        super();
        // createUI adds every label to this panel, so it must run after the Panel superclass is
        // constructed.
        createUI();
    }
}
