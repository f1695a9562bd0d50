/*
 * Pairs an order's report header with its reading request. order holds the report summary, and
 * reading holds the case details filled in for the reading. Both are plain serializable value
 * objects of String fields with no logic. The report accessors are named getReport and setReport,
 * yet they read and write the field order. A reflective fill such as JyParser.doObjToEntity goes
 * by field names, so it expects the JSON key "order".
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;

public class JyReadReportInfo implements Serializable
{
	public JyReadReportEntity order;
	public JyReadingReportEntity reading;
	
	public JyReadReportEntity getReport() {
		return order;
	}
	/**
	 * Writes into order, so setReport(x) followed by getReport() returns x, and the public field
	 * order also holds x.
	 */
	public void setReport(JyReadReportEntity report) {
		this.order = report;
	}
	public JyReadingReportEntity getReading() {
		return reading;
	}
	public void setReading(JyReadingReportEntity reading) {
		this.reading = reading;
	}
	
	/**
	 * Reading request attached to an order, linked by order_id and reading_id, with the writer's
	 * user_id and free-text case details.
	 */
	public static class JyReadingReportEntity implements Serializable
	{	private String r_id;//阅读id	String	
		private String order_id;//订单id	String	
		private String reading_id;//会诊id	String	
		private String user_id;//填写人	String	
		private String medical_history;//病史及病程	String	
		private String clinical_diagnosis;//临床诊断	String	
		private String report_history;//既往史	String	
		private String reading_direction;//会诊目的	String	
		/**
		 * A single String, not a List, so any list format inside it has to be decoded by the
		 * caller.
		 */
		private String attachment_file;//附件list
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
		public String getReading_id() {
			return reading_id;
		}
		public void setReading_id(String reading_id) {
			this.reading_id = reading_id;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getMedical_history() {
			return medical_history;
		}
		public void setMedical_history(String medical_history) {
			this.medical_history = medical_history;
		}
		public String getClinical_diagnosis() {
			return clinical_diagnosis;
		}
		public void setClinical_diagnosis(String clinical_diagnosis) {
			this.clinical_diagnosis = clinical_diagnosis;
		}
		public String getReport_history() {
			return report_history;
		}
		public void setReport_history(String report_history) {
			this.report_history = report_history;
		}
		public String getReading_direction() {
			return reading_direction;
		}
		public void setReading_direction(String reading_direction) {
			this.reading_direction = reading_direction;
		}
		public String getAttachment_file() {
			return attachment_file;
		}
		public void setAttachment_file(String attachment_file) {
			this.attachment_file = attachment_file;
		}
	}
	/**
	 * Report header for one order: project, doctor, patient name, sex and age, item detail and
	 * order time. Patient age stays as text, so numeric comparisons need parsing first.
	 */
	public static class JyReadReportEntity implements Serializable
	{		
		private String r_id;//订单id	String	
		private String order_id;//如上
		private String project_name;//项目名称	String	
		private String doctor_name;//医生名称	String	
		private String patient_name;//患者名称	String	
		private String patient_sex;//患者性别	String	
		private String patient_age;//患者年龄	String	
		private String goods_s;//项目详情	String	
		private String add_time;//订单时间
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
		public String getProject_name() {
			return project_name;
		}
		public void setProject_name(String project_name) {
			this.project_name = project_name;
		}
		public String getDoctor_name() {
			return doctor_name;
		}
		public void setDoctor_name(String doctor_name) {
			this.doctor_name = doctor_name;
		}
		public String getPatient_name() {
			return patient_name;
		}
		public void setPatient_name(String patient_name) {
			this.patient_name = patient_name;
		}
		public String getPatient_sex() {
			return patient_sex;
		}
		public void setPatient_sex(String patient_sex) {
			this.patient_sex = patient_sex;
		}
		public String getPatient_age() {
			return patient_age;
		}
		public void setPatient_age(String patient_age) {
			this.patient_age = patient_age;
		}
		public String getGoods_s() {
			return goods_s;
		}
		public void setGoods_s(String goods_s) {
			this.goods_s = goods_s;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		
	}
}
