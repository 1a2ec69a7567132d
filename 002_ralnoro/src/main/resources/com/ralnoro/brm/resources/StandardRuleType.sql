-- The standard rule type (Rule.STANDARD_RULE_TYPE) that every rule the program saves refers to.
insert into DCM_RULE_TYPE (RULE_TYPE_SK, RULE_TYPE_NM, RULE_TYPE_STANDARD_FLG)
select 10000, 'Standard Rule Type', 'Y' where not exists (select 1 from DCM_RULE_TYPE where RULE_TYPE_SK = 10000);
