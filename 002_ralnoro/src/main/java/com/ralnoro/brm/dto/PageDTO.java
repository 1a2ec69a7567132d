package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged read: the page number and size, the total page count, whether pages exist
 * before and after it, and the page content. The content list is untyped, so the same page can
 * carry entities first and be refilled with DTOs before it is returned.
 */
@SuppressWarnings("rawtypes")
public class PageDTO implements Serializable {

	private static final long serialVersionUID = -6153897254128604721L;

	/**
	 * Zero-based, as in the Spring Data page request.
	 */
	private int pageNum;
	private int pageSize;
	private int totalPages;
	private boolean hasNextPage;
	private boolean hasPreviousPage;
	private List content;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public boolean isHasPreviousPage() {
		return hasPreviousPage;
	}

	public void setHasPreviousPage(boolean hasPreviousPage) {
		this.hasPreviousPage = hasPreviousPage;
	}

	public List getContent() {
		return content;
	}

	public void setContent(List content) {
		this.content = content;
	}

}
