// Stand-in for a card maker's applet loader (none to be had): the server's wire side of
// CardletAdminCardService (found through ocf.server.cardservicelocations). An applet comes as the
// table of a .capx file: "type", "<type>.aid" (hex) and "<type>.binary" (the code); the smart card
// console sends only the card type's part of that table, without "type".
package opencard.sim;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.service.common.ServiceUtil;

import java.util.Hashtable;

import opencard.core.service.CardService;

public class INT_CardletAdminCardService {
    public boolean authorize(CardService cs, String owner, String cuid, String method) {
        return ServiceUtil.authorize(cs, owner, cuid, method);
    }

    public String listApplets(CardService cs, String storedPin) {
        OCFReturnValues ret = new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);
        try {
            ret.addReturnParam("list", ((CardletAdminCardService) cs).listApplets());
        } catch (Exception e) {
            return failed(e);
        }
        return ret.getReturnValues();
    }

    public String loadApplet(CardService cs, String storedPin, String pin, Hashtable applet) {
        String type = (String) applet.get("type");
        for (Object k : applet.keySet())
            if (type == null && ((String) k).endsWith(".aid"))
                type = ((String) k).substring(0, ((String) k).length() - 4);
        Object aid = applet.get(type + ".aid");
        Object code = applet.get(type + ".binary");
        if (!(aid instanceof String) || !(code instanceof byte[]))
            return new OCFReturnValues(OCFConstants.OCF_PARAMETER_ERROR, "needs " + type + ".aid and " + type + ".binary")
                .getReturnValues();
        try {
            ((CardletAdminCardService) cs).loadApplet(pin.getBytes(), SimCard.hex((String) aid), (byte[]) code);
        } catch (Exception e) {
            return failed(e);
        }
        return new OCFReturnValues(OCFConstants.OCF_SUCCESS, null).getReturnValues();
    }

    public String unloadApplet(CardService cs, String storedPin, String pin, String aid) {
        try {
            ((CardletAdminCardService) cs).unloadApplet(pin.getBytes(), SimCard.hex(aid));
        } catch (Exception e) {
            return failed(e);
        }
        return new OCFReturnValues(OCFConstants.OCF_SUCCESS, null).getReturnValues();
    }

    public String unloadAllApplets(CardService cs, String storedPin, String pin) {
        try {
            ((CardletAdminCardService) cs).unloadApplet(pin.getBytes(), null);
        } catch (Exception e) {
            return failed(e);
        }
        return new OCFReturnValues(OCFConstants.OCF_SUCCESS, null).getReturnValues();
    }

    private static String failed(Exception e) {
        return new OCFReturnValues(OCFConstants.OCF_EXCEPTION, e.getMessage()).getReturnValues();
    }
}
