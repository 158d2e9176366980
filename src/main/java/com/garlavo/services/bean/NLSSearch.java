/*
 * Bundles one search result: an NLSProgramPaging with page counters, the NLSCriteria, and the
 * programs of that page. Unlike most beans here it has setters, so code can assemble or swap the
 * parts after construction. The setters store references as given.
 */
package com.garlavo.services.bean;

import java.util.List;

@SuppressWarnings("unused")
public class NLSSearch extends NLSBaseBean
{
	private static final long serialVersionUID = 2931897081947659484L;

	private NLSProgramPaging paging;
	private NLSCriteria criteria;
	private List<NLSProgram> programs;

	public NLSCriteria getCriteria()
	{
		return criteria;
	}

	public NLSProgramPaging getPaging()
	{
		return paging;
	}

	public List<NLSProgram> getPrograms()
	{
		return programs;
	}

	public void setCriteria(NLSCriteria criteria)
	{
		this.criteria = criteria;
	}

	public void setPaging(NLSProgramPaging paging)
	{
		this.paging = paging;
	}

	public void setPrograms(List<NLSProgram> programs)
	{
		this.programs = programs;
	}

	@Override
	public String toString()
	{
		return "NLSSearch{" + "paging=" + paging + ", criteria=" + criteria + ", programs=" + programs + '}';
	}
}
