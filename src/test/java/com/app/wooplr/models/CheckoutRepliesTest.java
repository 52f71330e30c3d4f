package com.app.wooplr.models;

import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.models.ecomm.EcommCart;
import com.app.wooplr.models.ecomm.EcommCartPriceBreakup;
import com.app.wooplr.models.ecomm.EcommMessage;
import com.app.wooplr.models.ecomm.EcommOrderRequestJAXB;
import com.app.wooplr.models.ecomm.EcommOrderResponse;
import com.app.wooplr.models.ecomm.EcommPincodeResponse;
import com.app.wooplr.models.ecomm.EcommProductSKU;
import com.app.wooplr.models.ecomm.KeyValue;
import com.bluelinelabs.logansquare.LoganSquare;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The buy-flow replies and request bodies: price breakup, addresses, sizes, pincode and order.
 */
public class CheckoutRepliesTest {

    @Test
    public void priceBreakupKeepsTheKeyValuesInOrder() throws Exception {
        String json = "{\"valid\":true,\"products\":[],\"priceBreakup\":["
                + "{\"paymentType\":\"PG\",\"totalPrice\":849.0,\"breakup\":{\"Price\":\"799\",\"Shipping Charge\":\"50\"},"
                + " \"breakupOrder\":[{\"key\":\"Shipping Charge\",\"value\":\"50\"},{\"key\":\"Price\",\"value\":\"799\",\"note\":\"x\"}],"
                + " \"itemPriceBreakup\":[],\"otpReq\":true},"
                + "{\"paymentType\":\"COD\",\"totalPrice\":899.0,\"breakup\":{\"Price\":\"799\",\"COD Charge\":null},"
                + " \"itemPriceBreakup\":[]}]}";

        EcommCart cart = LoganSquare.parse(json, EcommCart.class);

        EcommCartPriceBreakup pg = cart.getPriceBreakup().get(0);
        List<KeyValue> pgLines = pg.getBreakupOrder();
        assertEquals("Shipping Charge", pgLines.get(0).getKey());
        assertEquals("50", pgLines.get(0).getValue());
        assertEquals("799", pgLines.get(1).getValue());
        assertTrue(pg.isOtpReq());

        // Without breakupOrder the lines are built from the breakup map, in its order.
        List<KeyValue> codLines = cart.getPriceBreakup().get(1).getBreakupOrder();
        assertEquals(2, codLines.size());
        assertEquals("Price", codLines.get(0).getKey());
        assertEquals("COD Charge", codLines.get(1).getKey());
        assertNull(codLines.get(1).getValue());
    }

    @Test
    public void messagesWithTheSameTextAreOneMessageInASet() {
        EcommMessage error = new EcommMessage("COD is not available", "ERROR", "#d32f2f");
        EcommMessage info = new EcommMessage("COD is not available", "INFO", null);
        assertEquals(error, info);
        assertEquals(1, new HashSet<>(Arrays.asList(error, info)).size());
    }

    @Test
    public void addressListParsesAndEditsKeepTheAddressId() throws Exception {
        String json = "[{\"id\":\"a1\",\"name\":\"Asha K\",\"phone\":\"9800000001\",\"address1\":\"12 Main St\","
                + "\"city\":\"Pune\",\"province\":\"MH\",\"zip\":\"411001\",\"country\":\"India\",\"landmark\":null,"
                + "\"codAvailable\":true,\"pgAvailable\":false,\"createdBy\":{\"id\":9}},"
                + "{\"id\":\"a2\",\"first_name\":\"Ravi\",\"zip\":\"560001\"}]";

        List<EcommAddress> addresses = LoganSquare.parseList(json, EcommAddress.class);

        EcommAddress asha = addresses.get(0);
        assertTrue(asha.isAddressServiceable());
        assertNull(asha.getLandmark());
        assertEquals("a1", asha.getAddressRequest().getId());
        assertEquals("411001", asha.getAddressRequest().getZip());
        String requestJson = LoganSquare.serialize(asha.getAddressRequest());
        assertEquals("12 Main St", new JSONObject(requestJson).getString("address1"));

        // Payment flags that are not sent read as false, so the address counts as not serviceable.
        EcommAddress ravi = addresses.get(1);
        assertFalse(ravi.getCodAvailable());
        assertFalse(ravi.isAddressServiceable());
        assertEquals("Ravi", ravi.getFirst_name());
    }

    @Test
    public void sizesAndPincodeRepliesParse() throws Exception {
        List<EcommProductSKU> skus = LoganSquare.parseList(
                "[{\"id\":\"s1\",\"size\":\"M\",\"available\":true,\"stock\":1,\"retailPrice\":999,\"salesPrice\":799},"
                        + "{\"id\":\"s2\",\"size\":\"L\",\"stock\":null}]", EcommProductSKU.class);
        assertEquals(Integer.valueOf(1), skus.get(0).getStock());
        assertEquals(999.0, skus.get(0).getRetailPrice(), 0);
        assertNull(skus.get(0).getMinSalesPrice());
        assertFalse(skus.get(1).getAvailable());
        assertNull(skus.get(1).getStock());

        EcommPincodeResponse pincode = LoganSquare.parse(
                "{\"servicable\":true,\"city\":\"Pune\",\"state\":\"MH\",\"country\":\"India\",\"codAvailable\":true,\"zone\":\"W\"}",
                EcommPincodeResponse.class);
        assertTrue(pincode.isServicable());
        assertTrue(pincode.isCodAvailable());
        assertFalse(pincode.isPgAvailable());
        assertNull(pincode.getMessages());
    }

    @Test
    public void orderBodyAndOrderReply() throws Exception {
        EcommAddress address = LoganSquare.parse("{\"id\":\"a1\",\"name\":\"Asha K\",\"zip\":\"411001\"}", EcommAddress.class);
        EcommOrderRequestJAXB request = new EcommOrderRequestJAXB();
        request.setPaymentType("COD");
        request.setPlatform("android");
        request.addProduct("101", "s1", 899.0, 849.0);
        request.setShippingAddress(address);
        request.setName(address.getName());
        request.setOtpReq(true);
        request.setTotalPrice(899.0);

        JSONObject body = new JSONObject(LoganSquare.serialize(request));

        assertEquals("COD", body.getString("paymentType"));
        assertFalse(body.getBoolean("fromCart"));
        assertTrue(body.getBoolean("otpReq"));
        assertEquals(899.0, body.getDouble("totalPrice"), 0);
        JSONObject line = body.getJSONArray("products").getJSONObject(0);
        assertEquals("s1", line.getString("skuId"));
        assertEquals(849.0, line.getDouble("socialSellerPrice"), 0);
        assertEquals("411001", body.getJSONObject("shippingAddress").getString("zip"));
        assertFalse(body.has("email"));

        EcommOrderResponse reply = LoganSquare.parse(
                "{\"status\":true,\"orderId\":\"o-1\",\"paymentUrl\":\"/pay/o-1\",\"customerId\":\"c-9\"}", EcommOrderResponse.class);
        assertTrue(reply.getStatus());
        assertEquals("/pay/o-1", reply.getPaymentUrl());
        assertNull(reply.getErrorMessage());
        assertFalse(LoganSquare.parse("{\"errorMessage\":\"Out of stock\"}", EcommOrderResponse.class).getStatus());
    }
}
