/*
 * Wraps a list of report rows in data, one row per report in a listing. The list starts empty, and
 * the setter swaps in the caller's list. Each JyReportEntity holds only String fields:
 * identifiers, report and add times, send time, error and read flags, and the signer, project and
 * patient names.
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JyReportInfo implements Serializable
{
	/**
	 * If JyParser.doObjToEntity fills this from a JSON array under "data", the parsed rows are
	 * appended to this list rather than replacing it.
	 */
	public List<JyReportEntity> data = new ArrayList<JyReportEntity>();

	public List<JyReportEntity> getData() {
		return data;
	}

	public void setData(List<JyReportEntity> data) {
		this.data = data;
	}
	
	public static class JyReportEntity implements Serializable
	{		
		/**
		 * Compared as text, so test it with "1".equals(is_error) rather than with reference
		 * equality.
		 */
		private String is_error;//纠错标识0正常 1纠错	String
		private String send_time;//快递时间	String
		private String is_read;//阅读标识	String
		private String add_time;
		private String report_time;
		private String order_id;
		private String r_id;
		private String doctor_name;//签发人	String	
		private String project_name;//项目名称	String	
		private String patient_name;//患者名称	String	
		public String getR_id() {
			return r_id;
		}
		public void setR_id(String r_id) {
			this.r_id = r_id;
		}
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public String getDoctor_name() {
			return doctor_name;
		}
		public void setDoctor_name(String doctor_name) {
			this.doctor_name = doctor_name;
		}
		public String getProject_name() {
			return project_name;
		}
		public void setProject_name(String project_name) {
			this.project_name = project_name;
		}
		public String getPatient_name() {
			return patient_name;
		}
		public void setPatient_name(String patient_name) {
			this.patient_name = patient_name;
		}
		public String getIs_error() {
			return is_error;
		}
		public void setIs_error(String is_error) {
			this.is_error = is_error;
		}
		public String getSend_time() {
			return send_time;
		}
		public void setSend_time(String send_time) {
			this.send_time = send_time;
		}
		public String getIs_read() {
			return is_read;
		}
		public void setIs_read(String is_read) {
			this.is_read = is_read;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		public String getReport_time() {
			return report_time;
		}
		public void setReport_time(String report_time) {
			this.report_time = report_time;
		}
	}
}
