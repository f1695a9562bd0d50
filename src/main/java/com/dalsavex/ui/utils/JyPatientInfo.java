/*
 * Holds the list of past patients, each with name, phone, sex and age as strings. The list starts
 * empty, but the field is public, so a caller can replace it, even with null, and getData then
 * returns that.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 历史患者 */
public class JyPatientInfo
{
	public List<JyPatientEntity> data = new ArrayList<JyPatientEntity>();

	public List<JyPatientEntity> getData() {
		return data;
	}

	public static class JyPatientEntity
	{
		private String patient_name;
		private String patient_phone;
		private String patient_sex;
		private String patient_age;
		public String getPatient_name() {
			return patient_name;
		}
		public String getPatient_phone() {
			return patient_phone;
		}
		public String getPatient_sex() {
			return patient_sex;
		}
		public String getPatient_age() {
			return patient_age;
		}
	}
}
