/*
 * Groups three lists of related programs, each read and replaced whole through its own getter and
 * setter. The setters store the given list reference without copying, so later changes to that
 * list show through the getter. The class is package-private, so only code in this package can use
 * it. NLSProgram carries the same three lists directly.
 */
package com.garlavo.services.bean;

import java.util.List;

/**
 * This model class provide a wrapper to hold all related programs.
 */
@SuppressWarnings("unused")
class NLSRelatedPrograms extends NLSBaseBean
{
    private static final long serialVersionUID = -5219605062828777752L;

    private List<NLSProgram> relatedSimilar;

    private List<NLSProgram> relatedCategory;
    
    private List<NLSProgram> relatedKeyword;

    public List<NLSProgram> getRelatedCategory()
    {
        return relatedCategory;
    }
    
    public List<NLSProgram> getRelatedKeyword()
    {
        return relatedKeyword;
    }

    public List<NLSProgram> getRelatedSimilar()
    {
        return relatedSimilar;
    }

    public void setRelatedCategory(List<NLSProgram> relatedCategory)
    {
        this.relatedCategory = relatedCategory;
    }
    
    public void setRelatedKeyword(List<NLSProgram> relatedKeyword)
    {
        this.relatedKeyword = relatedKeyword;
    }

    public void setRelatedSimilar(List<NLSProgram> relatedSimilar)
    {
        this.relatedSimilar = relatedSimilar;
    }

    @Override
    public String toString()
    {
        return "NLSRelatedPrograms{" + "relatedSimilar=" + relatedSimilar + ", relatedCategory=" + relatedCategory +
                ", relatedKeyword=" + relatedKeyword + '}';
    }
}
