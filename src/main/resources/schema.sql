-- Schema of the course service, applied at start (spring.sql.init).
-- One table per domain class; columns are its non-@Transient properties in snake_case.
-- course_class_lesson_sign.is_sign stays NULL until the member confirms or takes leave.

CREATE TABLE IF NOT EXISTS `app_ability` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `code` VARCHAR(255),
    `is_open` TINYINT(1) DEFAULT 0,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `calendar_event` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `source_id` VARCHAR(255),
    `source_type` INT,
    `title` VARCHAR(255),
    `info` TEXT,
    `place` VARCHAR(255),
    `address` VARCHAR(255),
    `start_time` DATETIME,
    `end_time` DATETIME,
    `remaind_title` VARCHAR(255),
    `remaind_info` TEXT,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `channel_code` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `channel_id` VARCHAR(255),
    `code` VARCHAR(255),
    `name` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `config` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `key` VARCHAR(255),
    `value` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `content` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `content` TEXT,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `coupon` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `member_id` VARCHAR(255),
    `is_used` TINYINT(1) DEFAULT 0,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `course` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `create_by` VARCHAR(255),
    `category_id` VARCHAR(255),
    `type` INT,
    `status` INT,
    `is_release` TINYINT(1) DEFAULT 0,
    `title` VARCHAR(255),
    `icon_url` VARCHAR(255),
    `info` TEXT,
    `educational_system` TEXT,
    `content_id` VARCHAR(255),
    `city` VARCHAR(255),
    `place` VARCHAR(255),
    `address` VARCHAR(255),
    `contact` VARCHAR(255),
    `contact_phone` VARCHAR(255),
    `price` VARCHAR(255),
    `is_show_sign_members` TINYINT(1) DEFAULT 0,
    `advance_charge` INT,
    `sign_num` INT,
    `open_prepayment` TINYINT(1) DEFAULT 0,
    `seq_num` VARCHAR(255),
    `is_enable_comment` TINYINT(1) DEFAULT 0,
    `is_enable_comment_audit` TINYINT(1) DEFAULT 0,
    `is_enable_sign_show` TINYINT(1) DEFAULT 0,
    `is_enable_to_audit_show` TINYINT(1) DEFAULT 0,
    `is_enable_unpaid_show` TINYINT(1) DEFAULT 0,
    `is_need_subscribe` TINYINT(1) DEFAULT 0,
    `sign_scope` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME,
    `is_deleted` TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `course_class` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `course_id` VARCHAR(255),
    `name` VARCHAR(255),
    `info` TEXT,
    `num` INT,
    `start_date` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `course_class_lesson` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `course_id` VARCHAR(255),
    `course_class_id` VARCHAR(255),
    `title` VARCHAR(255),
    `info` TEXT,
    `place` VARCHAR(255),
    `address` VARCHAR(255),
    `start_time` DATETIME,
    `end_time` DATETIME,
    `ahead_time` INT,
    `remaind_time` DATETIME,
    `checkin_qrcode_url` VARCHAR(255),
    `is_enable_remind_msg` TINYINT(1) DEFAULT 0,
    `is_enable_remind_start` TINYINT(1) DEFAULT 0,
    `is_enable_sms_remind` TINYINT(1) DEFAULT 0,
    `is_enable_wx_remind` TINYINT(1) DEFAULT 0,
    `is_enable_wx_template_remind` TINYINT(1) DEFAULT 0,
    `remaind_title` VARCHAR(255),
    `remaind_info` TEXT,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `course_class_lesson_sign` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `course_class_id` VARCHAR(255),
    `course_class_lesson_id` VARCHAR(255),
    `member_id` VARCHAR(255),
    `is_sign` TINYINT(1) DEFAULT NULL,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `course_point_setting` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `course_id` VARCHAR(255),
    `sign_point` INT,
    `share_point` INT,
    `max_share_point` INT,
    `max_share_point_per_day` INT,
    `invite_sign_point` INT
);

CREATE TABLE IF NOT EXISTS `course_tag` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `course_id` VARCHAR(255),
    `tag_id` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `distributer` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `member_id` VARCHAR(255),
    `name` VARCHAR(255),
    `status` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `lecturer` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `name` VARCHAR(255),
    `head_img_url` VARCHAR(255),
    `info` TEXT,
    `content_id` VARCHAR(255),
    `is_deleted` TINYINT(1) DEFAULT 0,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `level_experience` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `type` INT,
    `source` VARCHAR(255),
    `member_id` VARCHAR(255),
    `from_id` VARCHAR(255),
    `amount` INT,
    `app_id` VARCHAR(255),
    `create_time` DATETIME
);
-- one record per (type, source, member_id, from_id), even for concurrent calls
CREATE UNIQUE INDEX IF NOT EXISTS `uk_level_experience` ON `level_experience` (`type`, `source`, `member_id`, `from_id`);

CREATE TABLE IF NOT EXISTS `member` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `name` VARCHAR(255),
    `mobile_phone_number` VARCHAR(255),
    `head_image` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `member_account` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `member_id` VARCHAR(255),
    `username` VARCHAR(255),
    `type` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `member_calendar_event` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `member_id` VARCHAR(255),
    `calendar_event_id` VARCHAR(255),
    `remaind_time` DATETIME,
    `is_enable_sms_remind` TINYINT(1) DEFAULT 0,
    `is_enable_wx_remind` TINYINT(1) DEFAULT 0,
    `is_enable_wx_template_remind` TINYINT(1) DEFAULT 0,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `member_course_class` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `course_id` VARCHAR(255),
    `course_class_id` VARCHAR(255),
    `member_id` VARCHAR(255),
    `assign_class_time` DATETIME,
    `name` VARCHAR(255),
    `mobile` VARCHAR(255),
    `company` VARCHAR(255),
    `position` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `member_data` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `company` VARCHAR(255),
    `position` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `pay` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `member_id` VARCHAR(255),
    `order_id` VARCHAR(255),
    `order_type` INT,
    `order_title` VARCHAR(255),
    `currency` INT,
    `currency_message` VARCHAR(255),
    `merchant_id` VARCHAR(255),
    `merchant_type` INT,
    `channel` VARCHAR(255),
    `amount` INT,
    `refund_reference_pay_id` VARCHAR(255),
    `scene` INT,
    `status` INT,
    `out_trade_number` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `points_flow` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `user_id` VARCHAR(255),
    `amount` INT,
    `detail` VARCHAR(255),
    `type` VARCHAR(255),
    `business_id` VARCHAR(255),
    `business_type` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `share_open_id_chain` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `open_id` VARCHAR(255),
    `upper_open_id` VARCHAR(255),
    `upper_sharer_level` INT,
    `is_system_virtual` TINYINT(1) DEFAULT 0,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `sign` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `source_id` VARCHAR(255),
    `source_type` INT,
    `member_id` VARCHAR(255),
    `data_id` VARCHAR(255),
    `sign_time` DATETIME,
    `unsign_time` DATETIME,
    `status` INT,
    `is_pay` TINYINT(1) DEFAULT 0,
    `price` INT,
    `amount` INT,
    `pay_amount` INT,
    `pay_time` DATETIME,
    `share_member_id` VARCHAR(255),
    `share_code` VARCHAR(255),
    `distributer_id` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `sign_data` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `data_id` VARCHAR(255),
    `source_id` VARCHAR(255),
    `source_type` INT,
    `setting_id` VARCHAR(255),
    `value` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `sign_data_setting` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `source_id` VARCHAR(255),
    `source_type` INT,
    `name` VARCHAR(255),
    `field_name` VARCHAR(255),
    `sort` INT,
    `is_sign_show` TINYINT(1) DEFAULT 0,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME,
    `is_deleted` TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `wechat_qrcode` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `obj_id` VARCHAR(255),
    `obj_type` INT,
    `img_url` VARCHAR(255),
    `scene_id` INT,
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `wxpay_config` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `merchant_id` VARCHAR(255),
    `merchant_type` INT,
    `mch_app_id` VARCHAR(255),
    `mch_key` VARCHAR(255),
    `cert_path` VARCHAR(255),
    `app_id` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

-- Tag names of course tags (course_tag.tag_id)
CREATE TABLE IF NOT EXISTS `tag` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `app_id` VARCHAR(255),
    `name` VARCHAR(255),
    `create_time` DATETIME,
    `update_time` DATETIME
);

-- Levels per experience type (LevelTypeEnum index): a member reaches a level at its threshold
CREATE TABLE IF NOT EXISTS `level` (
    `id` VARCHAR(64) NOT NULL PRIMARY KEY,
    `type` INT,
    `name` VARCHAR(255),
    `threshold` INT
);
