/*
 * Serializable holder for one QybdHandler result: the return state and the list of QyxxModel
 * records, both non-null by default until a setter replaces them.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QybdModel implements Serializable
{
	private static final long serialVersionUID = 7732749574457953793L;
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	/**
	 * QybdHandler swaps this list for its own when a content element starts.
	 */
	private List<QyxxModel> list = new ArrayList<>();
	public ReturnStateModel getReturnStateModel()
	{
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel)
	{
		this.returnStateModel = returnStateModel;
	}
	public List<QyxxModel> getList()
	{
		return list;
	}
	public void setList(List<QyxxModel> list)
	{
		this.list = list;
	}
	
	
}
