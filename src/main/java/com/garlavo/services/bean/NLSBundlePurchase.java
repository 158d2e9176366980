/*
 * Read-only purchase option with a type, sku, numeric id, name, description and two NLSPrice
 * values. Nothing in the class assigns the fields, so an unfilled bean returns null, or 0 for id.
 */
package com.garlavo.services.bean;

public class NLSBundlePurchase extends NLSBaseBean
{
    /**
     * Fixed serial id; changing it makes earlier serialized forms of this class fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8970098717166994749L;

    private String type;
    private String sku;
    private int id;
    private String name;
    private String desc;
    private NLSPrice price;
    private NLSPrice discount;

    public String getDesc()
    {
        return desc;
    }

    public NLSPrice getDiscount()
    {
        return discount;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public NLSPrice getPrice()
    {
        return price;
    }

    public String getSku()
    {
        return sku;
    }

    public String getType()
    {
        return type;
    }

    /**
     * The nested prices print through NLSPrice's own toString.
     */
    @Override
    public String toString()
    {
        return "NLSBundlePurchase{" +
                "type='" + type + '\'' +
                ", sku='" + sku + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", price=" + price +
                ", discount=" + discount +
                '}';
    }
}
